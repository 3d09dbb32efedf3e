/*
 * A screen for creating a channel. It reads a prefilled name, a category key (cate), mode and unit
 * from its arguments, shows a matching grey category icon, and searches channels by name as the
 * user types, showing a hint when the top result's name matches. A dialog lets the user pick at
 * most two tags. The picks live in selectedIndexes as positions into tagItems, and each tag's
 * is_choosen flag mirrors them for the adapter. Submitting checks the display widths of the name
 * and description and that a tag is chosen, then posts the channel. On success it opens the share
 * screen, stores a local channel entry and finishes the activity.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelSectionDto;
import com.qualavan.android.bean.ChannelTagItemDto;
import com.qualavan.android.bean.ChannelTagsDto;
import com.qualavan.android.bean.CreateNewChannelResultDto;
import com.qualavan.android.bean.SearchChannelDto;
import com.qualavan.android.dao.BookChannelManager;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.newhttp.RequestManager;

import app.adapter.ChannelTagAdapter;
import app.share.AccountManager;
import app.share.DialogUtils;
import app.share.GsonUtil;
import app.share.KeyboardUtil;
import app.share.PreferencesUtils;
import app.share.ToastUtils2;

import app.channel.ChannelCategories;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.request.SearchRequest;

/**
 * Registered as the name field's TextWatcher, so every edit of the name can start a search
 * request.
 */
public class CreateNewChannelFragment extends BaseFragment implements TextWatcher {
    public TextView firstTagText;
    public TextView secondTagText;
    /**
     * The name text last sent to the search, at least two characters long; the search reply is
     * compared against it.
     */
    public String lastKeyword;
    public EditText nameInput;
    public String channelName;
    public ImageView cateIcon;
    /**
     * Category key from the arguments. It picks the icon, is sent as the "cate" parameter, and
     * only the CARD value adds a config to the create request.
     */
    public String cate;
    public EditText descriptionInput;
    public Button submitButton;
    public TextView hintText;
    /**
     * Created once in initProtocol and reused for every keystroke search, with only its keyword
     * changed.
     */
    public SearchRequest searchRequest;
    public RequestManager.RequestListener requestListener;
    public List<SearchChannelDto> searchResults;
    public ImageView tagSelectButton;
    public ListView tagListView;
    /**
     * Filled asynchronously by the /categories request and null until that reply arrives, so tag
     * code that indexes it depends on the reply having come back.
     */
    public List<ChannelTagItemDto> tagItems;
    public ChannelTagAdapter tagAdapter;
    public TextView selectedCountText;
    /**
     * Used only when cate is CARD, where mode goes through Integer.parseInt.
     */
    public String mode;
    public String unit;
    /**
     * Two slots holding positions into tagItems, with -1 marking an empty slot. Deselecting the
     * first of two leaves the remaining pick in the second slot, so readers check both slots
     * rather than assuming the first is filled first.
     */
    public int[] selectedIndexes = { -1, -1 };
    // selection taken when the tag dialog opens, restored on cancel
    public int[] savedIndexes = { -1, -1 };

    /**
     * Built on the first tap of the tag button and reused afterwards, so its list and listeners
     * are created only once.
     */
    public Dialog tagDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.create_new_channel_fragment, parent, false);
        // initProtocol must run before the nameInput.setText below: bindViews has already attached
        // the text watcher, and setting a name of two or more characters calls
        // searchRequest.setKeyword, which would be null otherwise.
        bindViews(root);
        initProtocol();
        if (getArguments() != null) {
            channelName = getArguments().getString("channel_name");
            cate = getArguments().getString("cate");
            nameInput.setText(channelName);

            mode = getArguments().getString("mode");
            unit = getArguments().getString("unit");
        }

        // A cate matching none of these keeps whatever icon the layout sets; CARD uses the mood
        // icon.
        if (ChannelCategories.FITNESS.equals(cate)) {
            cateIcon.setImageResource(R.drawable.ic_category_fitness_grey);
        } else if (ChannelCategories.IMAGE.equals(cate)) {
            cateIcon.setImageResource(R.drawable.ic_category_image_grey);
        } else if (ChannelCategories.TIME.equals(cate)) {
            cateIcon.setImageResource(R.drawable.ic_category_time_grey);
        } else if (ChannelCategories.AREA.equals(cate)) {
            cateIcon.setImageResource(R.drawable.ic_category_area_grey);
        } else if (ChannelCategories.CARD.equals(cate)) {
            cateIcon.setImageResource(R.drawable.ic_category_mood_grey);
        }
        return root;
    }

    public final void bindViews(View rootView) {
        cateIcon = (ImageView) rootView.findViewById(R.id.cate_icon);
        nameInput = (EditText) rootView.findViewById(R.id.name_input);
        nameInput.setText(channelName);
        nameInput.addTextChangedListener(this);
        descriptionInput = (EditText) rootView.findViewById(R.id.description_input);
        submitButton = (Button) rootView.findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitCreate();
            }

        });
        // Tapping around the name area hides the soft keyboard for both fields.
        rootView.findViewById(R.id.name_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameInput != null && descriptionInput != null) {
                    KeyboardUtil.hideKeyboard(getActivity(), nameInput);
                    KeyboardUtil.hideKeyboard(getActivity(), descriptionInput);
                }
            }
        });
        hintText = (TextView) rootView.findViewById(R.id.hint_text);
        tagSelectButton = (ImageView) rootView.findViewById(R.id.tag_select);
        tagSelectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tagDialog == null) {
                    View dialogView = getAppLayoutInflater().inflate(R.layout.channel_tags, null);

                    selectedCountText = (TextView) dialogView.findViewById(R.id.tag_select_content);
                    tagListView = (ListView) dialogView.findViewById(R.id.tag_list);
                    // tagItems may still be null here if /categories has not answered; its success
                    // handler later passes the list to this adapter through setTags.
                    tagAdapter = new ChannelTagAdapter(getActivity(), tagItems);
                    tagListView.setAdapter(tagAdapter);
                    tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

                            // With two tags chosen, only deselecting is allowed and any other tap
                            // shows the maximum-reached toast. With one chosen, a tap toggles.
                            // With none, a tap selects.
                            if (selectedCount() == 2) {
                                if (isIndexSelected(position)) {
                                    deselectTagAt(position);
                                } else {
                                    ToastUtils2.show(getActivity(),
                                            getString(R.string.tag_selected_max), Toast.LENGTH_SHORT);
                                }
                            } else if (selectedCount() == 1) {
                                if (isIndexSelected(position)) {
                                    deselectTagAt(position);
                                } else {
                                    selectTagAt(position);
                                }

                            } else {
                                selectTagAt(position);
                                tagItems.get(position).is_choosen = true;
                                tagAdapter.notifyDataSetChanged();
                            }
                        }

                    });
                    dialogView.findViewById(R.id.cancel_button).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (tagDialog.getOwnerActivity() != null
                                            && !tagDialog.getOwnerActivity().isFinishing()) {
                                        tagDialog.dismiss();
                                    }
                                    // Cancel restores the snapshot taken when the dialog opened.
                                    // The is_choosen flags are not reset here, but syncSelection
                                    // rebuilds them from selectedIndexes the next time the dialog
                                    // opens.
                                    selectedIndexes = savedIndexes.clone();
                                    updateLabels();
                                }
                            });
                    dialogView.findViewById(R.id.ok_button).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (tagDialog.getOwnerActivity() != null
                                            && !tagDialog.getOwnerActivity().isFinishing()) {
                                        tagDialog.dismiss();
                                    }
                                    // OK keeps the edited selectedIndexes and shows them in the
                                    // two tag labels.
                                    updateLabels();
                                }
                            });
                    tagDialog = DialogUtils.createDialogWithView(getActivity(), dialogView);
                    // The owner activity is set so the isFinishing checks around show and dismiss
                    // have an activity to test.
                    tagDialog.setOwnerActivity(getActivity());
                }

                // After showing, the flags are rebuilt from the slots, and a copy is kept so
                // Cancel can undo this session's changes.
                if (tagDialog.getOwnerActivity() != null
                        && !tagDialog.getOwnerActivity().isFinishing()) {
                    tagDialog.show();
                    syncSelection();
                    savedIndexes = selectedIndexes.clone();
                }
            }
        });
        firstTagText = (TextView) rootView.findViewById(R.id.first_tag_text);
        secondTagText = (TextView) rootView.findViewById(R.id.second_tag_text);

    }

    /**
     * Counts the non-empty slots, giving 0, 1 or 2.
     */
    public final int selectedCount() {
        int ret = 0;
        if (selectedIndexes[0] != -1) {
            ret++;
        }
        if (selectedIndexes[1] != -1) {
            ret++;
        }
        return ret;
    }

    /**
     * Callers pass list positions, which are zero or more, so an empty slot's -1 never matches.
     */
    public final boolean isIndexSelected(int position) {
        return selectedIndexes[0] == position || selectedIndexes[1] == position;
    }

    /**
     * Fills the first empty slot. Callers only reach this with fewer than two tags chosen, so a
     * slot is always free. The flag and adapter refresh keep the list rows in step.
     */
    public final void selectTagAt(int position) {
        if (selectedIndexes[0] == -1) {
            selectedIndexes[0] = position;
        } else if (selectedIndexes[1] == -1) {
            selectedIndexes[1] = position;
        }
        tagItems.get(position).is_choosen = true;
        tagAdapter.notifyDataSetChanged();
        updateSelectedCountLabel();
    }

    /**
     * Clears whichever slot holds the position. For example, {3, 7} with position 3 becomes {-1,
     * 7}, and the remaining pick stays in the second slot.
     */
    public final void deselectTagAt(int position) {
        if (selectedIndexes[0] == position) {
            selectedIndexes[0] = -1;
        } else if (selectedIndexes[1] == position) {
            selectedIndexes[1] = -1;
        }
        tagItems.get(position).is_choosen = false;
        tagAdapter.notifyDataSetChanged();
        updateSelectedCountLabel();
    }

    /**
     * Shows the formatted count, such as one or two chosen, or the plain prompt when nothing is
     * chosen.
     */
    public final void updateSelectedCountLabel() {
        if (selectedCount() > 0) {
            selectedCountText.setText(getString(R.string.tag_select_content2, selectedCount()));
        } else {
            selectedCountText.setText(R.string.tag_select_content);
        }
    }

    /**
     * Clears every flag, then sets the ones named by the slots, so the list matches
     * selectedIndexes even after a cancelled session. It returns early while tags are not loaded.
     */
    public final void syncSelection() {
        if (tagItems == null) {
            return;
        }
        for (ChannelTagItemDto tag : tagItems) {
            tag.is_choosen = false;
        }
        if (selectedIndexes[0] != -1) {
            tagItems.get(selectedIndexes[0]).is_choosen = true;
        }
        if (selectedIndexes[1] != -1) {
            tagItems.get(selectedIndexes[1]).is_choosen = true;
        }
    }

    /**
     * With a single pick, its name goes in the first label whichever slot holds it. For example,
     * {-1, 7} shows tag 7 in the first label and hides the second.
     */
    public final void updateLabels() {
        if (selectedCount() == 2) {
            firstTagText.setVisibility(View.VISIBLE);
            firstTagText.setText(tagItems.get(selectedIndexes[0]).name);
            secondTagText.setVisibility(View.VISIBLE);
            secondTagText.setText(tagItems.get(selectedIndexes[1]).name);
        } else if (selectedCount() == 1) {
            firstTagText.setVisibility(View.VISIBLE);
            if (selectedIndexes[0] != -1) {
                firstTagText.setText(tagItems.get(selectedIndexes[0]).name);
            } else if (selectedIndexes[1] != -1) {
                firstTagText.setText(tagItems.get(selectedIndexes[1]).name);
            }
            secondTagText.setText("");
            secondTagText.setVisibility(View.GONE);
        } else {
            firstTagText.setText("");
            firstTagText.setVisibility(View.GONE);
            secondTagText.setText("");
            secondTagText.setVisibility(View.GONE);
        }
    }


    public final void initProtocol() {
        // Only onSuccess acts. Errors and the request start are ignored, which leaves the hint as
        // it was.
        requestListener = new RequestManager.RequestListener() {
            @Override
            public void onError(String result, int notifyId, String requestUrl, int cmd) {

            }

            @Override
            public void onSuccess(String result, String requestUrl, int cmd) {
                if (searchRequest == null) {
                    return;
                }
                searchRequest.parsePackage(result);
                searchResults = searchRequest.getResults();
                boolean useNetHint = false;
                if (searchResults != null) {
                    if (searchResults.size() > 0) {
                        SearchChannelDto topResult = searchResults.get(0);
                        // The hint shows only when the first result's name equals the typed
                        // keyword, ignoring case. Any other reply, an empty one or a null list
                        // hides it.
                        if (!TextUtils.isEmpty(lastKeyword)
                                && lastKeyword.equalsIgnoreCase(topResult.getName())) {
                            useNetHint = true;
                        }
                    }
                }
                if (useNetHint) {
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequest() {

            }
        };
        // Starts with an empty keyword and the current user id as a string; afterTextChanged sets
        // the real keyword before each post.
        searchRequest = new SearchRequest(requestListener, "", AccountManager.getInstance().getUserId() + "");
        // Loads the tag list once. If the dialog adapter already exists, it receives the new list
        // so an open dialog can show it.
        mHttp.getDTO("/categories", ChannelTagsDto.class,
                new HttpAPI.Listener<ChannelTagsDto>() {

                    @Override
                    public void onSuccess(ChannelTagsDto response, String rawResponse) {
                        super.onSuccess(response, rawResponse);
                        tagItems = response.tags;
                        if (tagAdapter != null) {
                            tagAdapter.setTags(tagItems);
                        }

                    }

                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Skips null, empty and one-character text. For example, typing "a" sends nothing, while "ab"
     * stores the keyword and posts a search with the argument 17.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }
        if (TextUtils.isEmpty(s.toString())) {
            return;
        }
        if (s.toString().length() < 2) {
            return;
        }
        lastKeyword = s.toString();
        searchRequest.setKeyword(lastKeyword);
        searchRequest.connectionHttpPost(17);
    }


    /**
     * Checks run in this order, and each failure shows its toast and stops. The name width must be
     * 3 to 24 and the description width 10 to 200, using calcDisplayWidth. For example, "ab" has
     * width 2 and is rejected, while two CJK characters have width 4 and pass.
     */
    public void submitCreate() {
        if (TextUtils.isEmpty(nameInput.getText())) {
            Toast.makeText(getActivity(), R.string.channel_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (calcDisplayWidth(nameInput.getText().toString()) < 3) {
            Toast.makeText(getActivity(), R.string.channel_name_limit_3, Toast.LENGTH_SHORT).show();
            return;
        }
        if (calcDisplayWidth(nameInput.getText().toString()) > 24) {
            Toast.makeText(getActivity(), R.string.channel_name_limit_24, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(descriptionInput.getText())) {
            Toast.makeText(getActivity(), R.string.channel_content_empty, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (descriptionInput.getText() != null
                && calcDisplayWidth(descriptionInput.getText().toString()) < 10) {
            Toast.makeText(getActivity(), R.string.channel_content_limit_10, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (descriptionInput.getText() != null
                && calcDisplayWidth(descriptionInput.getText().toString()) > 200) {
            Toast.makeText(getActivity(), R.string.channel_content_limit_24, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // At least one tag is required; the prompt string from the tag dialog doubles as the error
        // toast.
        if (selectedCount() == 0) {
            ToastUtils2.show(getActivity(), getString(R.string.tag_select_content),
                    Toast.LENGTH_SHORT);
            return;
        }
        // Tags go up as a comma-separated id string built from the current slots.
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", nameInput.getText().toString());
        params.put("description", descriptionInput.getText().toString());
        params.put("cate", cate);
        params.put("tags", buildTagIds());
        // For CARD, a default card config is filled with the argument mode and unit plus fixed
        // emoji and attr values and sent as JSON. A null or non-numeric mode makes
        // Integer.parseInt throw NumberFormatException.
        if (ChannelCategories.CARD.equals(cate)) {
            ChannelDetailConfigDto config = ChannelDetailConfigDto.createDefaultCardChannelConfig();
            config.mode = Integer.parseInt(mode);
            config.unit = unit;
            config.emoji = ":smile:,:angry:";
            config.attr = "value1";
            params.put("config", GsonUtil.getGson().toJson(config));
        }
        mHttp.postDTOBlocking("/channel/create", params, CreateNewChannelResultDto.class,
                new HttpAPI.Listener<CreateNewChannelResultDto>() {

                    @Override
                    public void onSuccess(CreateNewChannelResultDto response, String rawResponse) {
                        super.onSuccess(response, rawResponse);
                        // The fragment may have left its activity by the time the reply comes. In
                        // that case the share screen, local entry and finish are skipped, but the
                        // preference below is still written.
                        Activity activity = getActivity();
                        if (activity != null) {
                            long channelId = response.getChannel_id();
                            ShareChannelQrcodeActivity.startWithDetails(getActivity(), channelId,
                                    nameInput.getText().toString(), descriptionInput.getText()
                                            .toString(), cate, AccountManager.getInstance()
                                            .getUsername(), true);
                            // A local entry for the new channel, with its id, category, name and a
                            // fixed default icon, is added so the channel list has it without a
                            // reload; touch_time starts at "0".
                            ChannelBookDto book = new ChannelBookDto();
                            ChannelSectionDto section = new ChannelSectionDto(0);
                            section.setId(channelId);
                            section.setCate(cate);
                            section.setIcon("http://static.example/default.png");
                            section.setName(nameInput.getText().toString());
                            book.setChannel(section);
                            book.setTouch_time("0");
                            BookChannelManager.addChannel(book);
                            activity.finish();
                        }
                        // Marks that the user has created a channel; commit writes the preference
                        // synchronously.
                        PreferencesUtils
                                .getPreferences(SameApplication.instance)
                                .edit()
                                .putBoolean("key_my_create_channel_added", true)
                                .commit();
                    }

                    @Override
                    public void onFail(HttpError error) {
                        // Shows the server error together with the create-failed hint, and the
                        // screen stays open for another try.
                        ToastUtils2.showError(getActivity(), error,
                                CreateNewChannelFragment.this.getString(R.string.create_fail_hint));
                    }

                });
    }

    /**
     * Joins the chosen tag ids. For example, slots {2, 5} whose tags have ids 11 and 14 give
     * "11,14". A single pick gives just its id, and no pick gives an empty string, which
     * submitCreate rules out beforehand.
     */
    public final String buildTagIds() {
        StringBuilder builder = new StringBuilder();
        if (selectedCount() == 2) {
            builder.append(tagItems.get(selectedIndexes[0]).id + "," +
                    tagItems.get(selectedIndexes[1]).id);
        } else if (selectedCount() == 1) {
            if (selectedIndexes[0] != -1) {
                builder.append(tagItems.get(selectedIndexes[0]).id);
            }
            if (selectedIndexes[1] != -1) {
                builder.append(tagItems.get(selectedIndexes[1]).id);
            }
        }
        return builder.toString();
    }


    /**
     * Adds 2 for each UTF-16 char in the CJK range U+4E00 to U+9FA5 and 1 for any other char. For
     * example, "ab中" gives 1 + 1 + 2 = 4. A character stored as a surrogate pair counts as two
     * chars, so it adds 2.
     */
    public static int calcDisplayWidth(String string) {
        /** Ascii占 1 width */
        final int ASCII_LENTH = 1;
        /** 中文 占2 width */
        final int CHINESE_LENTH = 2;

        int width = 0;

        for (int i = 0; i < string.length(); i++) {
            // Each one-char substring is matched against the range separately, so the loop's cost
            // grows with the string length.
            String str = string.substring(i, i + 1);
            if (str.matches("[\u4e00-\u9fa5]")) {
                width += CHINESE_LENTH;
            } else {
                width += ASCII_LENTH;
            }
        }
        return width;
    }
}
