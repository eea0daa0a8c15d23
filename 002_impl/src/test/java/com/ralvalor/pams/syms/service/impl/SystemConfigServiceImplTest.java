/*
 * Boots the Spring context from applicationContext.xml once for the class and tests both
 * configuration services against its database, wiping sys_config and t_device before each test.
 * Rows are seeded through the management service with type D and read back through the public
 * service, so assertions go through the same lookups other modules use. The later tests trace how
 * one edit spreads across the URL code variants depending on the two diversion flags.
 */
package com.ralvalor.pams.syms.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.scms.bean.DInfoCA;
import com.ralvalor.pams.scms.bean.TRInfo;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.syms.service.SystemConfigService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

public class SystemConfigServiceImplTest {

    /**
     * The order fixes each code's position in the lists the fan-out assertions compare.
     */
    private static final String[] URL_CODES = {"D_URL", "D_URL_LT", "D_URL_DX", "D_URL_FJ", "D_URL_LT_FJ", "D_URL_DX_FJ", "D_URL_THIRD"};

    private static ClassPathXmlApplicationContext context;
    private static SystemConfigService service;
    private static SystemConfigPbService pbService;
    private static JdbcTemplate jdbc;

    @BeforeClass
    public static void startContext() {
        context = new ClassPathXmlApplicationContext("applicationContext.xml");
        service = context.getBean(SystemConfigService.class);
        pbService = context.getBean(SystemConfigPbService.class);
        jdbc = context.getBean(JdbcTemplate.class);
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Before
    public void clearRows() {
        jdbc.update("delete from sys_config");
        jdbc.update("delete from t_device");
    }

    /** A configuration row whose code doubles as id and name. */
    private static SystemConfig config(String code, String value) {
        // Id, code and name are all the code, so update by id can be called with a code.
        SystemConfig config = new SystemConfig();
        config.setId(code);
        config.setCode(code);
        config.setName(code);
        config.setValue(value);
        return config;
    }

    /** Saves a row through the service. */
    private static SystemConfig row(String code, String value) {
        SystemConfig config = config(code, value);
        config.setType("D");
        service.save(config);
        return config;
    }

    private static String values(String... codes) {
        List<String> values = new ArrayList<String>();
        for (String code : codes) {
            values.add(pbService.getValueByCode(code));
        }
        return values.toString();
    }

    /**
     * Carries a note so a test can see whether fields beyond the value are copied.
     */
    private static SystemConfig edit(String id, String value) {
        SystemConfig config = config(id, value);
        config.setNote("edited");
        return config;
    }

    @Test
    public void readsRowsByTypeCodeAndId() {
        row("b", "2");
        row("a", "1");
        // c is saved as type D and then moved to X through update, leaving two D rows.
        SystemConfig other = row("c", "3");
        other.setType("X");
        service.update(other);

        List<SystemConfig> byType = service.getByType("D");
        assertEquals(2, byType.size());
        // Rows come back ordered by code, so a leads although b was saved first.
        assertEquals("a", byType.get(0).getCode());
        assertEquals("1", pbService.getValueByCode("a"));
        assertEquals("X", service.getByCode("c").getType());
        assertEquals("2", service.getById("b").getValue());
        assertNull(service.getByCode("missing"));
        assertNull(pbService.getValueByCode("missing"));
        assertNull(service.getById("missing"));
    }

    @Test
    public void bindTypeChangeUpdatesEveryDevice() {
        jdbc.update("insert into t_device (id, name, bind_state) values ('d1', 'one', '0'), ('d2', 'two', '1')");
        row("terminalbindtype", "0");
        // Changing terminalbindtype also rewrites bind_state on every device to the new value.
        service.update("terminalbindtype", "2");
        assertEquals("2", pbService.getValueByCode("terminalbindtype"));
        assertEquals(Arrays.asList("2", "2"), jdbc.queryForList("select bind_state from t_device order by id", String.class));
    }

    @Test
    public void severalDefaultCardTypesForceCardCountToMany() {
        row("cardcount", "one");
        row("addPersonDevice", "");
        service.update("addPersonDevice", "1");
        assertEquals("[one, 1]", values("cardcount", "addPersonDevice"));
        // One type left cardcount at one; two comma-separated types force it to many.
        service.update("addPersonDevice", "1,2");
        assertEquals("[many, 1,2]", values("cardcount", "addPersonDevice"));
    }

    @Test
    public void cardCountOneWithSeveralTypesThrowsAndRollsBack() {
        row("addPersonDevice", "1,2");
        row("cardcount", "many");
        row("D_URL", "old");
        try {
            // cardcount one clashes with the two types already in addPersonDevice, so the update
            // throws and the stored value stays many.
            service.update("cardcount", "one");
            fail("cardcount one accepted");
        } catch (RuntimeException e) {
            assertEquals("[many]", values("cardcount"));
        }
        try {
            // The D_URL edit comes first in the list yet is undone too, so the whole list is
            // rolled back together.
            service.updateDInfoConfig(Arrays.asList(edit("D_URL", "new"), edit("cardcount", "one")), "0", "0");
            fail("cardcount one accepted");
        } catch (RuntimeException e) {
            assertEquals("[old, many]", values("D_URL", "cardcount"));
        }
        service.update("cardcount", "many");
        // An unknown id neither throws nor creates a row.
        service.update("unknown-id", "x");
        assertNull(service.getById("unknown-id"));
    }

    @Test
    public void deviceServiceSettingsUseCarrierAndPersonTypeSuffixes() {
        row("D_URL_LT", "lt-url");
        row("D_devCardNo_LT", "lt-card");
        row("d_useThirdCert_LT", "1");
        row("D_validityBeforeLimitDays_LT", "30");
        row("D_URL_DX_FJ", "dx-fj-url");
        row("D_isUseSimple_CA_DX_FJ", "0");
        row("D_isNeedVeryfi_cert_DX_FJ", "1");
        row("D_validityBeforeLimitDays_DX_FJ", "");
        row("D_URL_FJ", "fj-url");
        row("D_URL", "url");

        // yys 2 with personType 1 reads the _LT codes; version is new although no row for it
        // exists.
        DInfo lt = pbService.getDInfoByYYS("2", "1");
        assertEquals("lt-url", lt.getUrl());
        assertEquals("lt-card", lt.getDevCardNo());
        assertEquals("1", lt.getUseThirdCert());
        assertEquals("new", lt.getVersion());
        // A null yys with personType 2 reads D_URL_FJ, and an unrecognised yys 9 with a null
        // personType falls back to plain D_URL.
        assertEquals("fj-url", pbService.getDInfoByYYS(null, "2").getUrl());
        assertEquals("url", pbService.getDInfoByYYS("9", null).getUrl());

        assertEquals(30, pbService.getDInfoCAByYYS("2", "1").getValidityBeforeLimitDays());
        // yys 3 with personType 2 reads the _DX_FJ codes.
        DInfoCA dxFj = pbService.getDInfoCAByYYS("3", "2");
        assertEquals("dx-fj-url", dxFj.getUrl());
        assertEquals("0", dxFj.getIsUseSimpleCA());
        assertEquals("1", dxFj.getIsNeedVerify());
        // An empty day-limit value gives -1, while 30 above is parsed to an int.
        assertEquals(-1, dxFj.getValidityBeforeLimitDays());
    }

    @Test
    public void readsPlainThirdPartyAndTrSettings() {
        row("D_URL", "url");
        row("D_algType", "sm");
        row("D_URL_THIRD", "third-url");
        row("D_devCardNo_THIRD", "third-card");
        row("D_devPassword_THIRD", "third-pwd");
        row("tr_tURL", "tr-url");
        row("tr_switch", "on");
        // The mmcode field is read from this tr_mmpcode code.
        row("tr_mmpcode", "mm");
        row("tr_cardName", "card");
        row("tr_cardVersion", "v2");

        DInfo plain = pbService.getDInfo();
        assertEquals("url", plain.getUrl());
        assertEquals("sm", plain.getAlgType());
        // The third-party settings come from the _THIRD codes.
        DInfo third = pbService.getDInfoThird();
        assertEquals("[third-url, third-card, third-pwd]",
                Arrays.asList(third.getUrl(), third.getDevCardNo(), third.getDevPassword()).toString());
        TRInfo tr = pbService.getTRInfo();
        assertEquals("[tr-url, on, mm, card, v2]",
                Arrays.asList(tr.getUrl(), tr.getTrSwitch(), tr.getMmcode(), tr.getCardName(), tr.getCardVersion()).toString());
    }

    /**
     * Clears and reseeds all seven URL codes with old so each fan-out case starts from the same
     * state.
     */
    private static void seedUrls() {
        jdbc.update("delete from sys_config");
        for (String code : URL_CODES) {
            row(code, "old");
        }
    }

    /** Edits one D_URL row to "n" on freshly seeded rows and gives every D_URL variant's value. */
    private static String fanOut(String code, String isDiversionCom, String isDiversionPersonType) {
        seedUrls();
        service.updateDInfoConfig(Collections.singletonList(edit(code, "n")), isDiversionCom, isDiversionPersonType);
        return values(URL_CODES);
    }

    @Test
    public void dInfoConfigUpdateFansOutByDiversion() {
        seedUrls();
        // Both flags 0: an edit to D_URL_LT reaches all six URL codes except D_URL_THIRD, and flag
        // comes back as 1.
        Map<String, String> result = service.updateDInfoConfig(Collections.singletonList(edit("D_URL_LT", "n")), "0", "0");
        assertEquals("1", result.get("flag"));
        assertEquals("[n, n, n, n, n, n, old]", values(URL_CODES));
        // The edited note is copied to the variants along with the value.
        assertEquals("edited", service.getByCode("D_URL_DX_FJ").getNote());

        // isDiversionPersonType 1: D_URL_FJ spreads over the three _FJ codes, while plain D_URL
        // reaches D_URL, D_URL_LT, D_URL_DX and also D_URL_THIRD.
        assertEquals("[old, old, old, n, n, n, old]", fanOut("D_URL_FJ", "0", "1"));
        assertEquals("[n, n, n, old, old, old, n]", fanOut("D_URL", "0", "1"));
        // isDiversionCom 1: D_URL_DX reaches D_URL_DX and D_URL_DX_FJ; with both flags 1 the
        // D_URL_LT edit stays on its own row.
        assertEquals("[old, old, n, old, old, n, old]", fanOut("D_URL_DX", "1", "0"));
        assertEquals("[old, n, old, old, old, old, old]", fanOut("D_URL_LT", "1", "1"));
    }

    @Test
    public void dInfoConfigUpdateRejectsBlankCodeAndIgnoresEmptyList() {
        seedUrls();
        SystemConfig blank = edit("D_URL", "n");
        blank.setCode(" ");
        try {
            // The blank code comes second, so the D_URL_DX edit before it must be undone for every
            // value to stay old.
            service.updateDInfoConfig(Arrays.asList(edit("D_URL_DX", "n"), blank), "0", "0");
            fail("blank code accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("[old, old, old, old, old, old, old]", values(URL_CODES));
        }
        // An empty list changes nothing and returns an empty map with no flag entry.
        assertTrue(service.updateDInfoConfig(new ArrayList<SystemConfig>(), "0", "0").isEmpty());
    }
}
