/*
 * Describes the custom options of a chat bottom bar and converts each option's action into a
 * RemoteActionDto. ChatActionDto.toRemoteActionDto branches on its type, lower-cased: show-action
 * hands back the embedded action, link builds an immediate action from the URL, and menu gathers
 * its child options through ChatOptionDto.toActionOptionDto.
 */
package com.qualavan.android.bean;

import android.net.Uri;

import com.qualavan.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatBottomBarCustomDto extends BaseDto {

    private static final long serialVersionUID = -7291343542570911905L;
    /**
     * immediate，也就是链接
     */
    public final static String ACTION_TYPE_LINK = "link";
    public final static String ACTION_TYPE_SHOW_ACTION = "show-action";
    public final static String ACTION_TYPE_MENU = "menu";

    public List<ChatOptionDto> options;

    public static class ChatOptionDto {
        public String title;
        public String icon;

        public ChatActionDto action;

        /**
         * Converts only link-type actions, copying title, icon and URL; any other type or a
         * missing action gives null, which the menu loop skips.
         */
        private RemoteActionDto.ActionOptionDto toActionOptionDto(){
            if(action!=null&&action.type.toLowerCase().equals(ACTION_TYPE_LINK)){
                RemoteActionDto.ActionOptionDto optionDto = new RemoteActionDto.ActionOptionDto();
                optionDto.title = title;
                optionDto.url = action.url;
                optionDto.icon = icon;
                return optionDto;
            }
            return null;
        }
    }

    public static class ChatActionDto {

        /**
         * type = show-action, action != null
         */
        public RemoteActionDto action;
        /**
         * type = link，url != null
         */
        public String type;
        public String url;
        public List<ChatOptionDto> options;//type=menu,options!=null

        /**
         * An empty type gives null; an unknown type, a link without url or a menu without options
         * gives a non-null action with an empty options list and no id or type.
         */
        public RemoteActionDto toRemoteActionDto() {
            if(StringUtils.isEmpty(type)){
                return null;
            }
            RemoteActionDto remoteActionDto = new RemoteActionDto();
            remoteActionDto.options = new ArrayList<>();
            if(type.toLowerCase().equals(ACTION_TYPE_SHOW_ACTION)){
                // The list built above is not used; the nested action is returned as it is and may
                // be null.
                return action;
            }
            else if (type.toLowerCase().equals(ACTION_TYPE_LINK)&&StringUtils.isNotEmpty(url)){
                // Only the URL's path becomes the id, so scheme, host and query are dropped.
                remoteActionDto.id = Uri.parse(url).getPath();
                remoteActionDto.type = "immediate";
                RemoteActionDto.ActionOptionDto actionOptionDto = new RemoteActionDto.ActionOptionDto();
                actionOptionDto.url = url;
                actionOptionDto.title = "";
                remoteActionDto.options.add(actionOptionDto);
            }
            else if(type.toLowerCase().equals(ACTION_TYPE_MENU)){
                if(options!=null&&options.size()>0){
                    // Menu actions use the fixed menu id and type; child options that are not
                    // links are dropped, so the list can still end up empty.
                    remoteActionDto.id = ACTION_TYPE_MENU;
                    remoteActionDto.type = ACTION_TYPE_MENU;
                    for(ChatOptionDto optionDto:options){
                        RemoteActionDto.ActionOptionDto option = optionDto.toActionOptionDto();
                        if(option!=null){
                            remoteActionDto.options.add(option);
                        }
                    }
                }
            }
            return remoteActionDto;
        }
    }
}
