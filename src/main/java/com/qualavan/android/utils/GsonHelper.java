/*
 * Converts between JSON and objects through one lazily built shared Gson. It skips fields declared
 * by the ActiveAndroid Model class and registers custom deserializers for three DTO types. A
 * second lazily built instance applies only the field exclusion, and parseJsonChildKey and the
 * list parser go through the shared one so the custom deserializers apply.
 */
package com.qualavan.android.utils;

import com.activeandroid.Model;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.NewChannelInfoDetailChannelDto;

import java.util.ArrayList;
import java.util.List;

public class GsonHelper {
	public static class SpecificClassExclusionStrategy implements ExclusionStrategy {
		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			// Walks up the superclass chain until it reaches null after Object, so it returns
			// false for every class; only shouldSkipField excludes anything.
			if (clazz == null)
				return false;
			return shouldSkipClass(clazz.getSuperclass());
		}

		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			// Only fields declared on Model itself are dropped; fields declared in subclasses are
			// still serialized.
			return f.getDeclaringClass() == Model.class;
		}
	}

	static Gson gson;
	static Gson cleanGson;

	public static <T> T fromJsonString(String json, Class<T> type) throws JsonSyntaxException {
		try {
			return getGson().fromJson(json, type);
		} catch (JsonSyntaxException e) {
			// The new exception carries the target type name and the whole JSON text but not the
			// original cause.
			throw new JsonSyntaxException("json format to " + type.getName() + " exception :" + json);
		}
	}

	public static String toJsonString(Object object) throws JsonIOException {
		try {
			return getGson().toJson(object);
		} catch (JsonIOException e) {
			throw new JsonIOException(object.getClass().getName() + " to json exception");
		}
	}

	/**
	 * Returns null for null input and for JSON that is not an array; an empty array gives an empty
	 * list, and malformed text makes JsonParser throw.
	 */
	public static <T> List<T> fromJson(final String json, final Class<T> classOfT) {
		if (json == null)
			return null;

		final JsonElement element = new JsonParser().parse(json);

		if (element.isJsonArray()) {
			final JsonArray array = element.getAsJsonArray();
			final int size = array.size();
			final List<T> result = new ArrayList<>(size);
			for (int i = 0; i < size; i++)
				result.add(getGson().fromJson(array.get(i), classOfT));
			return result;
		} else
			return null;
	}

	public static Gson getGson() {
		if (gson == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.setExclusionStrategies(new SpecificClassExclusionStrategy());
			gsonBuilder.registerTypeAdapter(ChannelDetailDto.class, ChannelDetailDto.getJsonDeserializer());
			gsonBuilder.registerTypeAdapter(ChannelBookDto.class, ChannelBookDto.getJsonDeserializer());
			gsonBuilder.registerTypeAdapter(NewChannelInfoDetailChannelDto.class, NewChannelInfoDetailChannelDto.getJsonDeserializer());
			gson = gsonBuilder.create();
		}
		return gson;
	}


	/**
	 * Has no DTO deserializers, so those types are mapped field by field through reflection.
	 */
	public static Gson getCleanGson() {
		if (cleanGson == null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.setExclusionStrategies(new SpecificClassExclusionStrategy());
			cleanGson = gsonBuilder.create();
		}
		return cleanGson;
	}

	/**
	 * Returns null when result is null, the key is absent, or the value is an array, primitive or
	 * JSON null.
	 */
	public static <T> T parseJsonChildKey(JsonObject result, String key, Class<T> clazz) {
		if (result != null && result.has(key)) {
			JsonElement jsonElement = result.get(key);
			if (jsonElement.isJsonObject()) {
				return GsonHelper.getGson().fromJson(jsonElement, clazz);
			}
		}
		return null;
	}
}
