/*
 * Describes the channel a card belongs to and supplies a Gson deserializer for it. The
 * deserializer parses the JSON into this class with a separate Gson instance and then, as a side
 * effect, hands the channel's config and id to SenseClickActions.cacheChannelConfig. It takes
 * effect only where a Gson is built with this deserializer registered for the type, so every such
 * read refreshes the cached config.
 */
package com.qualavan.android.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import app.channel.SenseClickActions;
import app.share.GsonUtil;

/**
 * Channel a card belongs to, as the card carries it; is_private is 1 for a private channel.
 */
public class NewChannelInfoDetailChannelDto extends BaseDto {
    private static final long serialVersionUID = -5301936722841637195L;

    private long id;
    private String name;
    private String icon;
    private int cate;
    public int is_private;
    public ChannelDetailConfigDto config;
    /**
     * Kept as a raw JsonElement, so its shape is left for the reader to interpret.
     */
    public JsonElement template;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getCate() {
        return cate;
    }

    /**
     * Parses the channel as usual, then caches its config under its id, as is done for every
     * channel detail read.
     */
    public static JsonDeserializer<NewChannelInfoDetailChannelDto> getJsonDeserializer() {
        return new JsonDeserializer<NewChannelInfoDetailChannelDto>() {
            @Override
            public NewChannelInfoDetailChannelDto deserialize(JsonElement json, Type typeOfT,
                                                              JsonDeserializationContext context)
                    throws JsonParseException {
                // Parsing through the context would hand the same type back to this deserializer;
                // a separate Gson instance does the field-by-field parse instead.
                NewChannelInfoDetailChannelDto channel = GsonUtil.getPlainGson().fromJson(json, typeOfT);
                // A null result or a channel without config skips caching; when config is present
                // but id was missing, it is cached under 0.
                if (channel != null && channel.config != null) {
                    SenseClickActions.cacheChannelConfig(channel.config, channel.id);
                }
                return channel;
            }
        };
    }
}
