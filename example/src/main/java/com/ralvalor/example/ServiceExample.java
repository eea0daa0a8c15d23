/*
 * Starts a Spring context from applicationContext.xml, stores four device-type configuration rows
 * through SystemConfigService, changes one value, then prints every device row and the DInfo that
 * SystemConfigPbService returns for arguments "2" and "1". The context is closed in finally, so it
 * shuts down even when a call throws.
 */
package com.ralvalor.example;

import com.ralvalor.pams.scms.bean.DInfo;
import com.ralvalor.pams.syms.entity.SystemConfig;
import com.ralvalor.pams.syms.service.SystemConfigPbService;
import com.ralvalor.pams.syms.service.SystemConfigService;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Service example: loads the 002_impl Spring context, saves configuration rows through
 * SystemConfigService, updates one and reads the China Unicom (yys 2) device-service settings back.
 */
public class ServiceExample {

	/**
	 * The code serves as id, code and name alike, and the type "device" matches the getByType call
	 * in main.
	 */
	private static SystemConfig row(String code, String value) {
		SystemConfig config = new SystemConfig();
		config.setId(code);
		config.setCode(code);
		config.setName(code);
		config.setValue(value);
		config.setType("device");
		return config;
	}

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			SystemConfigService service = context.getBean(SystemConfigService.class);
			service.save(row("D_URL_LT", "http://localhost:8080/d"));
			service.save(row("D_devCardNo_LT", "CARD-001"));
			service.save(row("D_algType_LT", "SM4"));
			service.save(row("D_isSM2_LT", "1"));
			// Comes after the save of the same code, so the listing below runs after both writes.
			service.update("D_devCardNo_LT", "CARD-002");

			for (SystemConfig config : service.getByType("device")) {
				System.out.println(config.getCode() + " = " + config.getValue());
			}
			DInfo dInfo = context.getBean(SystemConfigPbService.class).getDInfoByYYS("2", "1");
			System.out.println("DInfo: url=" + dInfo.getUrl() + ", devCardNo=" + dInfo.getDevCardNo()
					+ ", algType=" + dInfo.getAlgType() + ", isSM2=" + dInfo.getIsSM2() + ", version=" + dInfo.getVersion());
		} finally {
			context.close();
		}
	}
}
