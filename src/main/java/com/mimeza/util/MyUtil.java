package com.mimeza.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

public class MyUtil {
	/** The map as a JSON object (values: strings, numbers, booleans). */
	public static String jsonEnclose(Map<String, Object> map) {
		StringWriter s = new StringWriter();
		JsonWriter w = new JsonWriter(s);
		w.setOutputType(OutputType.json);
		try {
			w.object();
			for (Map.Entry<String, Object> e : map.entrySet())
				w.set(e.getKey(), e.getValue());
			w.close();
		} catch (IOException e) {
			throw new GdxRuntimeException(e); // a StringWriter does not fail
		}
		return s.toString();
	}
}
