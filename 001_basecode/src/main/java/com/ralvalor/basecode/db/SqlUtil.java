/*
 * Rewrites a SQL condition string so that literal values compared against the given field names
 * become ? placeholders, and collects those values in the order they appear in the final SQL. For
 * each field, loopCommonOper handles the plain operators and passes like and between to
 * processLike and processBetween; the loops below then handle spaced forms such as > =. Every
 * extracted value goes into one map keyed by its position in the SQL. replaceMatch shifts those
 * keys after each rewrite, so that sortValues can order them by position and group them by field.
 */
package com.ralvalor.basecode.db;

import com.ralvalor.basecode.util.HelpFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlUtil {
	
	/**
	 * Operators are tried in this order by loopCommonOper. Like and between go to their own
	 * helpers, and the rest are put into the regex as they stand. The > pattern does not catch >=,
	 * since the = after > is neither a digit nor a quote.
	 */
	public static final String[] SQL_OPERATER = new String[]{"=",">","<", ">=","<=", "<>", "!=", "like", "between"};
	/**
	 * Key of the returned map whose one-element list holds the rewritten SQL. It is put last, so a
	 * field with this same name would have its values replaced by the SQL.
	 */
	public static final String RETURN_REPLACE_SQL = "return_replace_sql";
	
	/***
	 * 将sql语句中的所有特殊字符，如=,>,<,like,not like,between,not between后的值都用"?"替换
	 * @param sql 需要处理的SQL
	 * @param fieldNames 需要处理的字段组
	 * @return 返回一个map值，其中key值为“return_replace_sql”代表经过替换后的SQL语句，
	 * 其余项key值匹配fieldNames中的某项，值即为对应fieldName=re中的re值
	 * @throws Exception
	 */
	public static LinkedHashMap<String, ArrayList<String>> fetchParameterWithQmarkReplace(String sql, String[] fieldNames) throws Exception{
		if(HelpFunction.isEmpty(sql)){
			throw new Exception("SQL语句不能为空");
		}
		// Maps the position of a match in the SQL as it currently stands to a one-entry map from
		// field name to extracted value. replaceMatch keeps these positions current after each
		// rewrite.
		HashMap<Integer, HashMap<String,String>> idxFieldValues = new HashMap<Integer, HashMap<String,String>>();
		HashMap<String, String> fv = null;
		
		String tmp = null;
		Matcher matcher = null;
		Pattern p = null;
		
		// Fields are handled one after another on the SQL rewritten so far. An earlier field's
		// placeholders are not matched again, because ? is neither a digit nor a quote.
		for(String fieldName : fieldNames){
			//处理一些常用的操作符，如=,>,<,like等等
			sql = loopCommonOper(idxFieldValues, sql, fieldName);
			
			//针对类似 id_ >= 10 这种情况，做特殊处理
			p = Pattern.compile("\\b\\s*"+fieldName+"\\s*>\\s+=\\s*((\\d+)|('[^']*'))\\s*",Pattern.CASE_INSENSITIVE);
			// This pattern needs whitespace between > and =, so it only sees spaced forms: id > =
			// 10 becomes id >= ? with value 10, while id >= 10 was already handled by
			// loopCommonOper.
			matcher = p.matcher(sql);
			while(matcher.find()){
				tmp = sql.substring(matcher.start(),matcher.end());
				// Splitting at the spaced operator leaves the value side, e.g. ' 10 ' from ' id >
				// = 10 ', which the next line unquotes and trims.
				tmp = tmp.split(">\\s+=", 2)[1];
				tmp = tmp.replaceAll("'","").trim();
				fv = new HashMap<String,String>();
				fv.put(fieldName, tmp);
				idxFieldValues.put(matcher.start(), fv);
				
				sql = replaceMatch(idxFieldValues, matcher, sql, " "+ fieldName+" >= ? ");
			}
			
			//针对类似  id_ <= 10 这种情况，做特殊处理
			p = Pattern.compile("\\b\\s*"+fieldName+"\\s*<\\s+=\\s*((\\d+)|('[^']*'))\\s*",Pattern.CASE_INSENSITIVE);
			matcher = p.matcher(sql);
			while(matcher.find()){
				tmp = sql.substring(matcher.start(),matcher.end());
				tmp = tmp.split("<\\s+=", 2)[1];
				tmp = tmp.replaceAll("'","").trim();
				fv = new HashMap<String,String>();
				fv.put(fieldName, tmp);
				idxFieldValues.put(matcher.start(), fv);
				
				sql = replaceMatch(idxFieldValues, matcher, sql, " "+ fieldName+" <= ? ");
			}
			
			//针对类似 id_ != 10 这种情况，做特殊处理
			p = Pattern.compile("\\b\\s*"+fieldName+"\\s*!\\s+=\\s*((\\d+)|('[^']*'))\\s*",Pattern.CASE_INSENSITIVE);
			matcher = p.matcher(sql);
			while(matcher.find()){
				tmp = sql.substring(matcher.start(),matcher.end());
				tmp = tmp.split("!\\s+=", 2)[1];
				tmp = tmp.replaceAll("'","").trim();
				fv = new HashMap<String,String>();
				fv.put(fieldName, tmp);
				idxFieldValues.put(matcher.start(), fv);
				
				sql = replaceMatch(idxFieldValues, matcher, sql, " "+ fieldName+" != ? ");
			}
			
			//针对类似 id_ <> 10 这种情况，做特殊处理
			p = Pattern.compile("\\b\\s*"+fieldName+"\\s*<\\s+>\\s*((\\d+)|('[^']*'))\\s*",Pattern.CASE_INSENSITIVE);
			matcher = p.matcher(sql);
			while(matcher.find()){
				tmp = sql.substring(matcher.start(),matcher.end());
				tmp = tmp.split("<\\s+>", 2)[1];
				tmp = tmp.replaceAll("'","").trim();
				fv = new HashMap<String,String>();
				fv.put(fieldName, tmp);
				idxFieldValues.put(matcher.start(), fv);
				
				sql = replaceMatch(idxFieldValues, matcher, sql, " "+ fieldName+" <> ? ");
			}
			
		}
		// Turns the position map into a map from field name to values, in SQL order.
		LinkedHashMap<String, ArrayList<String>> values = sortValues(idxFieldValues);
		
		ArrayList<String> al = new ArrayList<String>();
		al.add(sql);
		values.put(RETURN_REPLACE_SQL, al);
		return values;
	}
	

	/**
	 * Rewrites each comparison of fieldName with each operator in SQL_OPERATER, one match at a
	 * time, records the values in idxFieldValue and returns the rewritten SQL.
	 */
	private static String loopCommonOper(HashMap<Integer, HashMap<String,String>> idxFieldValue ,String sql, String fieldName) {
		String tmp;
		HashMap<String, String> fv = null;
		Pattern p ;
		Matcher matcher;
		boolean has;
		for(String oper : SQL_OPERATER){

			//处理 between这个特殊情况
			if(oper.equalsIgnoreCase("between")){
				sql = processBetween(sql, fieldName, idxFieldValue);
			}
			//处理 like 和 not like这两个特殊情况
			else if(oper.equalsIgnoreCase("like")){
				sql = processLike(sql, fieldName, idxFieldValue);
			}
			else{
				// Only an unsigned integer or a single-quoted string counts as a value, so 3.5 or
				// another column name is left in the SQL as written. The \b after the name stops
				// id from matching inside idx.
				p = Pattern.compile("\\b\\s*"+fieldName+"\\b\\s*"+oper+"\\s*((\\d+)|('[^']*'))\\s*",Pattern.CASE_INSENSITIVE);
				matcher = p.matcher(sql);
				has = matcher.find();
				
				while(has){
					//得到属性的值
					tmp = sql.substring(matcher.start(),matcher.end());
					// The match is split at the first occurrence of the operator, so a = 'x'
					// leaves 'x' with its surrounding spaces; the quotes are then removed and the
					// result trimmed to x.
					tmp = tmp.split(oper, 2)[1];
					tmp = tmp.replaceAll("'","").trim();

					//将当前查找到的fieldName的value值和位置放入map中，用于后边通过位置来排序
					fv = new HashMap<String, String>();
					fv.put(fieldName, tmp);
					idxFieldValue.put(matcher.start(), fv);

					sql = replaceMatch(idxFieldValue, matcher, sql, " "+fieldName+" "+oper+" ? ");
					// replaceMatch has already reset the matcher. Searching again from the start
					// finds the first remaining match, and the loop ends once every comparison for
					// this operator reads ?.
					matcher = p.matcher(sql);
					has = matcher.find();
				}
			}
		}
		return sql;
	}

	/***
	 * 处理between关键字，如属性id_,sql语句id_ between 5 and 3,经过处理后属性id_的值应为5和3
	 * @param sql
	 * @param fieldName
	 * @param idxFieldValue
	 * @return  经过处理后没有between关键字的sql
	 */
	private static String processBetween(String sql, String fieldName, HashMap<Integer, HashMap<String, String>> idxFieldValue) {
		//处理 between 和 and 这两个特殊情况
		Pattern p = Pattern.compile("\\b\\s*"+fieldName+"\\s+((between)|(not\\s+between))\\s+((\\d+\\s+and\\s+\\d+)|('[^']*'\\s+and\\s+'[^']*'))\\s*",Pattern.CASE_INSENSITIVE);
		// Matches between or not between followed by two integers or two quoted strings joined by
		// and. Bounds of any other kind are left unchanged.
		Matcher matcher = p.matcher(sql);
		String tmp;
		boolean notBetween;
		HashMap<String, String> fv;
		while(matcher.find()){
			//得到属性的值
			tmp = sql.substring(matcher.start(),matcher.end());
			notBetween = false;
			// Not between is tried first, since splitting on between alone would give the same
			// value side but lose the negation.
			String[] betweenSplit = tmp.split("(?i)\\bnot\\s+between\\b", 2);
			if(betweenSplit.length>1){
				notBetween = true;
			}else{
				betweenSplit = tmp.split("(?i)\\bbetween\\b", 2); 
			}
			// Splitting at the word and puts the first bound in arr[0] and the second in arr[1],
			// e.g. ' 5 and 3 ' yields 5 and 3.
			String[] arr = betweenSplit[1].split("(?i)\\band\\b");
			
			//将当前查找到的between x and y中的x和y值按照它们的位置顺序放入idxFieldValue中
			fv = new HashMap<String, String>();
			fv.put(fieldName, arr[0].replaceAll("'","").trim());
			idxFieldValue.put(matcher.start(), fv);
			fv = new HashMap<String, String>();
			fv.put(fieldName, arr[1].replaceAll("'","").trim());
			// The second bound is keyed one past the match start, so sortValues places it right
			// after the first. replaceMatch leaves both keys unshifted.
			idxFieldValue.put(matcher.start()+1, fv);
			
			if(notBetween){
				sql = replaceMatch(idxFieldValue, matcher, sql, " "+fieldName+" not between ? and ? ");
			}else{
				sql = replaceMatch(idxFieldValue, matcher, sql, " "+fieldName+" between ? and ? ");
			}
		}
		return sql;
	}

	/***
	 * 处理like和not like不等式
	 * @param sql
	 * @param fieldName
	 * @param idxFieldValue
	 * @return 经过处理后sql不再含有"like"或"not like"
	 */
	private static String processLike(String sql, String fieldName, HashMap<Integer, HashMap<String, String>> idxFieldValue) {
		// Only a single-quoted pattern is matched, so like followed by a number or a column is
		// left as written.
		Pattern p = Pattern.compile("\\b\\s*"+fieldName+"\\s+((like)|(not\\s+like))\\s+'[^']*'\\s*",Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(sql);
		String tmp;
		HashMap<String, String> like_values;
		while(matcher.find()){
			//得到属性的值
			tmp = sql.substring(matcher.start(),matcher.end());
			boolean isNot = false;
			// Trying not like first tells the two forms apart. The right-hand part is the quoted
			// pattern either way.
			String[] likeSplit = tmp.split("(?i)\\bnot\\s+like\\b", 2);
			if(likeSplit.length>1){
				isNot = true;
			}else{
				likeSplit = tmp.split("(?i)\\blike\\b", 2); 
			}
			// Every quote is removed, so '%ab%' yields %ab%; the wildcards stay in the value.
			tmp =likeSplit[1].replace("'", "").trim();
			like_values = new HashMap<String,String>();
			like_values.put(fieldName, tmp);
			idxFieldValue.put(matcher.start(), like_values);
			
			if(isNot){
				sql = replaceMatch(idxFieldValue, matcher, sql, " "+fieldName+" not like ? ");
			}else{
				sql = replaceMatch(idxFieldValue, matcher, sql, " "+fieldName+" like ? ");
			}
		}
		return sql;
	}
	
	/**
	 * Replaces the current match, which is always the first one in the SQL, and moves the keys of
	 * values found behind it by the change in length, so that every key stays a position in the
	 * SQL as it now stands. The matcher is reset to the new SQL, so the next find starts over.
	 */
	private static String replaceMatch(HashMap<Integer, HashMap<String,String>> idxFieldValues, Matcher matcher, String sql, String replacement){
		// Read before replaceFirst, because replaceFirst resets this matcher and rescans from the
		// start.
		int start = matcher.start();
		String replaced = matcher.replaceFirst(replacement);
		HashMap<Integer, HashMap<String,String>> behind = new HashMap<Integer, HashMap<String,String>>();
		Iterator<Integer> it = idxFieldValues.keySet().iterator();
		while(it.hasNext()){
			Integer idx = it.next();
			// start and start+1 are the keys of the values of this very match
			if(idx > start+1){
				// Take a = 1 and b = 22 with fields b then a. The match for b at 9 is replaced
				// with no change in length. Then the match for a at 0 (6 chars) becomes ' a = ? '
				// (7 chars), so key 9 moves to 10 and a's value still sorts before b's.
				behind.put(idx + replaced.length() - sql.length(), idxFieldValues.get(idx));
				it.remove();
			}
		}
		// Moved keys are gathered apart and added after the loop. This way the map is changed only
		// through it.remove() while iterating, and no key is shifted twice.
		idxFieldValues.putAll(behind);
		matcher.reset(replaced);
		return replaced;
	}
	
	/**
	 * Returns a map from field name to its values in ascending position order. Fields appear in
	 * the order of their first value, and an empty input gives an empty map.
	 */
	private static LinkedHashMap<String, ArrayList<String>> sortValues(HashMap<Integer, HashMap<String, String>> idxFieldValues){
		LinkedHashMap<String, ArrayList<String>> maps = new LinkedHashMap<String, ArrayList<String>>();
		
		HashMap<String, String> tmpMap = null;
		ArrayList<String> valueList = null;
		
		if(idxFieldValues.size()==1){
			tmpMap = idxFieldValues.values().iterator().next();
			String key = tmpMap.keySet().iterator().next();
			
			valueList = new ArrayList<String>();
			valueList.add(tmpMap.get(key));
			maps.put(key, valueList);
		}else if(idxFieldValues.size()>1){
			//按照位置排序
			Integer[] idxes = idxFieldValues.keySet().toArray(new Integer[0]);
			// The keys are positions in the final SQL, so ascending order matches the order of the
			// ? marks.
			Arrays.sort(idxes);
			
			for(int idx : idxes){
				tmpMap = idxFieldValues.get(idx);
				String key = tmpMap.keySet().iterator().next();
				// A field matched more than once gets all its values in one list, e.g. id >= 1 and
				// id <= 9 gives id: [1, 9].
				if(maps.containsKey(key)){
					maps.get(key).add(tmpMap.get(key));
				}else{
					valueList = new ArrayList<String>();
					valueList.add(tmpMap.get(key));
					maps.put(key, valueList);
				}
			}
		}
		
		return maps;
	}
}
