/*
 * Parses server replies whose top-level JSON object carries the payload under an info key. Each
 * method tokenizes the stored json text and reads info. The multi-value methods then reparse that
 * value as JSON, either as an object for one user profile or as an array for a list of users. A
 * JSONException is printed and swallowed, so callers get default values instead: an empty string,
 * a twelve-slot array of empty strings, or a null or partly filled array.
 */
package com.selralio.http_connect;

import com.selralio.userClass.jydt_user;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Java处理json格式的数据
 */
public class parseJson {

	/**
	 * Raw reply text given at construction and read by every parse method, none of which change
	 * it.
	 */
	private String json;
	private String name;

	public parseJson(String json) {
		this.json = json;
	}
	public parseJson(String json ,String name) {
		this.json = json;
		this.name=name;
	}

	/**
	 * 功能描述 : 解析json格式的数据 <br>
	 * 功能详述 : 得到jsonObject对象并访问相应属性<br>
	 */
	public String parseStringtoJson(){
		// Starts empty, so a JSONException such as a missing info key yields an empty string.
		// {"info":"ok"} yields ok.
		String result = "";
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// 接下来的就是JSON对象的操作了
			result = person.getString("info");
         
		} catch (JSONException ex) {
			System.out.println("Json parse error");
			ex.printStackTrace();
		}
		return result;
	}
	
	public String[] multparseStringtoJson(){
		// Twelve fixed slots in key order uid, profile, intro, utype, mobile, email, sex, area,
		// qinggan, sign, uname, registertime, and any slot not reached stays an empty string.
		String Result[]={"","","","","","","","","","","",""};
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// 接下来的就是JSON对象的操作了
			String result = person.getString("info");
			// The info value is read as text and tokenized again, so it must hold a JSON object.
			JSONTokener jsonParser1 = new JSONTokener(result);
           
			JSONObject person1 = (JSONObject) jsonParser1.nextValue();
			
			// Keys are read in slot order, and the first missing one stops the filling. If sex is
			// absent, slots 0 to 5 are set and slots 6 to 11 stay empty.
			Result[0]=person1.getString("uid");
			Result[1]=person1.getString("profile");
			Result[2]=person1.getString("intro");
			Result[3]=person1.getString("utype");
			Result[4]=person1.getString("mobile");
			Result[5]=person1.getString("email");
			Result[6]=person1.getString("sex");
			Result[7]=person1.getString("area");
			Result[8]=person1.getString("qinggan");
			Result[9]=person1.getString("sign");
			Result[10]=person1.getString("uname");
			Result[11]=person1.getString("registertime");
		} catch (JSONException ex) {
			System.out.println("Json parse error");
			ex.printStackTrace();
		}
		return Result;
	}
	public jydt_user[] multparseStringtoJson_jiaoyoudating(){
		// Stays null if parsing fails before the array is sized, so callers must check for null.
		jydt_user[] jydt_user1=null;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// 接下来的就是JSON对象的操作了
			String result = person.getString("info");
			JSONTokener jsonParser1 = new JSONTokener(result);
			       
			JSONArray person1 = (JSONArray) jsonParser1.nextValue();
			// One slot per element of the info array, so an empty array gives a zero-length
			// result.
			jydt_user1=new jydt_user[person1.length()];
			// Every slot gets an object first, so a failure partway through the next loop leaves
			// earlier entries filled and later ones unfilled but not null.
			for(int s=0;s<person1.length();s++){
			    jydt_user1[s]=new jydt_user();
			}
			
			for(int i=0;i<person1.length();i++){
				// Each element must be an object with uid, uname, profile and likes, all read as
				// strings.
				JSONObject js=(JSONObject)person1.opt(i);
				jydt_user1[i].uid=js.getString("uid");
				jydt_user1[i].uname=js.getString("uname");
				jydt_user1[i].profile=js.getString("profile");
				jydt_user1[i].likes=js.getString("likes");
				System.out.println(js.getString("uid")+"fadsfas");
			}
			
		} catch (JSONException ex) {
			System.out.println("Json parse error");
			ex.printStackTrace();
		}
		return jydt_user1;
	}
	public jydt_user[] multparseStringtoJson_uploadimg(){
		// Null when parsing fails before sizing, as in multparseStringtoJson_jiaoyoudating.
		jydt_user[] jydt_user1=null;
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// 接下来的就是JSON对象的操作了
			String result = person.getString("info");
			JSONTokener jsonParser1 = new JSONTokener(result);
			       
			JSONArray person1 = (JSONArray) jsonParser1.nextValue();
			jydt_user1=new jydt_user[person1.length()];
			for(int s=0;s<person1.length();s++){
			    jydt_user1[s]=new jydt_user();
			}
			
			// Reads only uid from each element, for logging, and copies no fields into the
			// returned objects.
			for(int i=0;i<person1.length();i++){
				JSONObject js=(JSONObject)person1.opt(i);
				System.out.println(js.getString("uid")+"fadsfas");
			}
			
		} catch (JSONException ex) {
			System.out.println("Json parse error");
			ex.printStackTrace();
		}
		return jydt_user1;
	}
}
