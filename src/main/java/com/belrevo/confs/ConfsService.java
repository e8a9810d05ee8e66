/*
 * Stores the configurations in SharedPreferences as one JSON string under the key confs and
 * converts between that JSON and Conf objects with json-simple. init must run before load or
 * saveConfs, since both use the static preferences. load replaces the static Confs that addConf
 * appends to and that saveConfs writes back; before the first load, both of those do nothing.
 * Dates and the editable flag are written as strings.
 */
package com.belrevo.confs;

import android.content.SharedPreferences;

import com.belrevo.exceptions.ValidationException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

public class ConfsService {

	private static SharedPreferences preferences = null;
	private static JSONParser parser = new JSONParser();

	private static Confs confs;

	public static void init(SharedPreferences preferences) {
		ConfsService.preferences = preferences;
	}

	public static Confs load() {

		// With nothing stored, json is null, parsing throws, and the catch leaves an empty Confs,
		// which still becomes the shared instance.
		String json = preferences.getString("confs", null);

		Confs confs = new Confs();
		// A malformed entry aborts the rest of the loop but keeps the confs already read.
		try {

			JSONObject obj = (JSONObject) parser.parse(json);

			JSONArray confsArray = (JSONArray) obj.get("confs");

			for (int i = 0; i < confsArray.size(); i++) {
				JSONObject c = (JSONObject) confsArray.get(i);
				Conf conf = new Conf();
				conf.setName((String) c.get("name"));
				conf.setUid((String) c.get("uid"));
				try {
					// A missing or non-numeric date falls back to 0 instead of failing the whole
					// conf.
					conf.setDateCreation(Long.parseLong((String) c.get("datecreation")));
				} catch (Exception e) {
					conf.setDateCreation(0);
				}
				// Boolean.valueOf(String) gives false for null or for anything other than "true"
				// in any case, so a missing flag makes the conf non-editable.
				conf.setEditable(Boolean.valueOf((String) c.get("editable")));
				conf.setDigitalFormat((String) c.get("digitalformat"));
				JSONArray digitalelements = (JSONArray) c.get("digitalelements");
				// A missing element array leaves the list empty instead of failing the conf.
				if (digitalelements != null) {
					for (int j = 0; j < digitalelements.size(); j++) {
						JSONObject de = (JSONObject) digitalelements.get(j);
						DigitalElement digitalElement = new DigitalElement();
						digitalElement.setName((String) de.get("name"));
						digitalElement.setId((String) de.get("id"));
						digitalElement.setFormat((String) de.get("format"));
						conf.digitalElements.add(digitalElement);
					}
				}
				conf.setAnalogicFormat((String) c.get("analogicformat"));
				JSONArray analogicelements = (JSONArray) c.get("analogicelements");
				if (analogicelements != null) {
					for (int j = 0; j < analogicelements.size(); j++) {
						JSONObject ae = (JSONObject) analogicelements.get(j);
						AnalogicElement analogicElement = new AnalogicElement();
						analogicElement.setName((String) ae.get("name"));
						analogicElement.setId((String) ae.get("id"));
						analogicElement.setFormat((String) ae.get("format"));
						conf.analogicElements.add(analogicElement);
					}
				}

				confs.confs.add(conf);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Assigned even after a failure, so addConf and saveConfs work on whatever was read.
		ConfsService.confs = confs;
		return confs;
	}

	/**
	 * Performs validation only: an empty name is rejected, a null name passes, and nothing is
	 * written.
	 */
	public static void save(Conf conf) throws ValidationException {
		
		if("".equals(conf.getName())){
			throw new ValidationException("Enter a name");
		}
		
	}

	/**
	 * validate a new conf and add it to the loaded configurations
	 * 
	 * @param conf
	 * @throws ValidationException 
	 */
	public static void addConf(Conf conf) throws ValidationException {
		// Does nothing before load has run; because validation comes first, a rejected conf is
		// never appended.
		if (confs != null) {
			save(conf);
			confs.confs.add(conf);
		}
	}
	
	/**
	 * save the configurations
	 * 
	 */
	public static void saveConfs() {
		if (confs != null) {

			JSONObject cs = new JSONObject();
			JSONArray css = new JSONArray();
			for (Conf conf : confs.confs) {
				JSONObject c = new JSONObject();
				c.put("name", conf.getName());
				c.put("uid", conf.getUid());
				// Numbers and booleans are stored as strings to match what load parses back.
				c.put("datecreation", conf.getDateCreation()+"");
				c.put("editable", conf.isEditable() + "");
				c.put("digitalformat", conf.getDigitalFormat());

				JSONArray des = new JSONArray();
				for (DigitalElement de : conf.digitalElements) {
					JSONObject dej = new JSONObject();
					dej.put("id", de.getId());
					dej.put("name", de.getName());
					dej.put("format", de.getFormat());
					des.add(dej);
				}
				c.put("digitalelements", des);

				c.put("analogicformat", conf.getAnalogicFormat());
				JSONArray aes = new JSONArray();
				for (AnalogicElement ae : conf.analogicElements) {
					JSONObject aej = new JSONObject();
					aej.put("id", ae.getId());
					aej.put("name", ae.getName());
					aej.put("format", ae.getFormat());
					aes.add(aej);
				}
				c.put("analogicelements", aes);

				css.add(c);
			}

			cs.put("confs", css);
			String json = JSONValue.toJSONString(cs);
			System.err.println(json);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("confs", json);
			// commit writes synchronously on the calling thread.
			editor.commit();
		}
	}
	

}
