/*
 * Collects a name, an ID number, a card number and a bank, then posts them to bind a bank card. A
 * bank list is fetched on creation, and the bank picker dialog is built from it. Edits, bank
 * selection and the agreement toggle all go through refreshSubmitState, which gates submission.
 * After a successful bind the screen finishes, or, when launched with direct_to_withdraw, it first
 * fetches the bound cards and opens WithdrawCashActivity if there is exactly one. A failed bank
 * list load shows a dialog whose button retries the same request.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.BankCardListDto;
import com.qualavan.android.bean.BankInfoDto;
import com.qualavan.android.bean.BankListDto;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.RecyclerItemClickListener;
import com.qualavan.android.widget.listview.SameRecyclerView;

import java.util.List;

import app.cache.ImageLoaderHolder;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.ImageUtils;
import app.share.KeyboardUtil;

public class BindingBankCardActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * No direct_to_withdraw extra is set here, so this entry point always takes the plain finish
     * path after binding.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BindingBankCardActivity.class));
    }

    public EditText nameEdit;
    public EditText idNumberEdit;
    public EditText cardNumberEdit;
    public View bankSelectView;
    public TextView bankNameText;
    public TextView submitButton;

    public View agreementRow;
    public CheckBox agreeCheck;
    public TextView agreementText;

    public Dialog bankDialog;
    public RecyclerView bankRecyclerView;
    public BankAdapter bankAdapter;

    public BankInfoDto selectedBank;

    /**
     * Used in dp units for both the width and the height of each bank icon request in BankAdapter.
     */
    public static int iconSize = 33;

    /**
     * Created while the activity is being constructed, using the inherited mHttp. A success only
     * runs the base handling; showBankPicker later reads the result through getData(). Each
     * failure opens the retry dialog.
     */
    public HttpAPI.Protocol<BankListDto> bankListProtocol = mHttp.createGetDTOProtocol(":payment:/app/bank.php?action=get", BankListDto.class, new HttpAPI.Listener<BankListDto>() {
        @Override
        public void onSuccess(BankListDto bankInfoDto, String orgData) {
            super.onSuccess(bankInfoDto, orgData);
        }

        @Override
        public void onFail(HttpError error) {
            super.onFail(error);
            showBankLoadError();
        }
    });
    public boolean directToWithdraw = false;


    @Override
    public String getBaseTitle() {
        return "绑定银行卡";
    }


    /**
     * Submission is gated by attaching or removing the click listener, not by setEnabled, so a
     * disabled button still receives taps and ignores them. For example, with all three fields and
     * a bank filled in but the box unchecked, the button gets the disabled color and a null
     * listener. The bank check relies on bankNameText, which is only set by choosing a bank in the
     * picker.
     */
    public final void refreshSubmitState() {
        if (!TextUtils.isEmpty(nameEdit.getEditableText().toString()) &&
                !TextUtils.isEmpty(idNumberEdit.getEditableText().toString()) &&
                !TextUtils.isEmpty(cardNumberEdit.getEditableText().toString()) &&
                !TextUtils.isEmpty(bankNameText.getText().toString()) && agreeCheck.isChecked()) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.withdraw_color_primary));
            submitButton.setOnClickListener(this);
        } else {
            submitButton.setBackgroundColor(getResources().getColor(R.color.withdraw_color_primary_disable));
            submitButton.setOnClickListener(null);
        }
    }

    public final void showBankPicker() {
        // An absent or empty list opens the retry dialog instead of the picker. After a successful
        // retry the user has to tap the bank row again.
        if (bankListProtocol.getData() == null || bankListProtocol.getData().banks == null || bankListProtocol.getData().banks.size() == 0) {
            showBankLoadError();
            return;
        }
        // The dialog and adapter are built once, from the list held at the first successful open.
        // Later taps reuse them.
        if (bankDialog == null) {
            View dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_withdraw_bank, null);
            TextView titleTex = dialogContentView.findViewById(R.id.text_bank_title);
            titleTex.setText("请选择银行");
            bankRecyclerView = (RecyclerView) dialogContentView.findViewById(R.id.bank_list);
            bankAdapter = new BankAdapter(this, bankListProtocol.getData().banks);

            SameRecyclerView.RecyclerViewNoBugLinearLayoutManager layoutManager = new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(this, RecyclerView.VERTICAL, false);
            bankRecyclerView.setLayoutManager(layoutManager);
            bankRecyclerView.setAdapter(bankAdapter);

            bankRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(bankRecyclerView, new RecyclerItemClickListener.SimpleOnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Setting bankNameText fires its text watcher, so the submit state refreshes
                    // without an explicit call.
                    DialogUtils.dismissSafely(bankDialog);
                    selectedBank = bankAdapter.getItem(position);
                    bankNameText.setText(selectedBank.name);
                }
            }));

            bankDialog = DialogUtils.createDialogWithView(this, dialogContentView);
            bankDialog.setOwnerActivity(this);
        }
        // Showing a dialog for a finishing activity is skipped, since its window is going away.
        if (bankDialog.getOwnerActivity() != null && !bankDialog.getOwnerActivity().isFinishing()) {
            bankDialog.show();
        }
    }

    public final void showBankLoadError() {
        // A single-button dialog; a retry that fails again comes back through onFail and opens
        // this dialog again.
        DialogUtils.showDialog(this, "获取银行列表失败", null, new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return "重新获取";
            }

            @Override
            public void onClick(Dialog dialog) {
                bankListProtocol.request();
            }
        }});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_to_bank_info);
        // The extra is read before the network calls are made, so the submit callback sees the
        // right value.
        readDirectToWithdraw();
        initUI();
        // The request starts after initUI because its failure path and the picker both use views
        // and this activity.
        requestBankList();
    }

    public final void initUI() {
        nameEdit = findViewById(R.id.edit_name);
        nameEdit.addTextChangedListener(this);

        idNumberEdit = findViewById(R.id.edit_id_number);
        idNumberEdit.addTextChangedListener(this);

        cardNumberEdit = findViewById(R.id.edit_bank_card_num);
        cardNumberEdit.addTextChangedListener(this);

        bankSelectView = findViewById(R.id.bank_text_view);
        bankSelectView.setOnClickListener(this);

        bankNameText = findViewById(R.id.text_bank_name);
        // Watching the bank name label lets a bank selection count as an edit for the submit gate.
        bankNameText.addTextChangedListener(this);

        submitButton = findViewById(R.id.button_submit);

        agreementRow = findViewById(R.id.agreement_view);
        agreementRow.setOnClickListener(this);

        agreeCheck = findViewById(R.id.agree_checkbox);

        agreementText = findViewById(R.id.text_agreement);
        agreementText.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each input field is passed in turn, so the keyboard is hidden whichever of them had
        // focus.
        KeyboardUtil.hideKeyboard(this, nameEdit);
        KeyboardUtil.hideKeyboard(this, idNumberEdit);
        KeyboardUtil.hideKeyboard(this, cardNumberEdit);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every change in any watched field rechecks all the conditions, not just the field that
        // changed.
        refreshSubmitState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bank_text_view:
                showBankPicker();
                break;
            case R.id.button_submit:
                submitBankCardInfo();
                break;
            case R.id.agreement_view:
                // Changing the checkbox in code fires no text watcher, so the submit state is
                // refreshed explicitly.
                agreeCheck.setChecked(!agreeCheck.isChecked());
                refreshSubmitState();
                break;
            case R.id.text_agreement:
                WebViewActivity.start(this, "http://help.example/faq/?page_id=145#no-control", "用户协议");
                break;
        }
    }

    /**
     * Reachable only through the submit listener, which refreshSubmitState attaches only once a
     * bank has been selected, so selectedBank is set by then. Every value is URL-encoded into the
     * query string, and no body is sent. A failure only runs the base handling and leaves the form
     * as it is.
     */
    private void submitBankCardInfo() {
        mHttp.postEmptyDTOBlocking(String.format(":payment:/app/card.php?action=bind&id_number=%s&bank_id=%s&bankcard_number=%s&id_name=%s",
                StringUtils.urlEncode(idNumberEdit.getEditableText().toString()),
                StringUtils.urlEncode(String.valueOf(selectedBank.bank_id)),
                StringUtils.urlEncode(cardNumberEdit.getEditableText().toString()),
                StringUtils.urlEncode(nameEdit.getEditableText().toString())),
                null, new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onSuccess(BaseDto baseDto, String orgData) {
                        super.onSuccess(baseDto, orgData);
                        if (directToWithdraw) {
                            recheckBoundCards();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                    }
                });
    }

    // With exactly one bound card, go straight on to the withdrawal screen
    public final void recheckBoundCards() {
        // The screen finishes in every outcome. With zero or several cards, or on failure, it
        // closes without opening the withdrawal screen.
        mHttp.getDTOBlocking(":payment:/app/card.php?action=mycard", BankCardListDto.class, new HttpAPI.Listener<BankCardListDto>() {
            @Override
            public void onSuccess(BankCardListDto bankCardListDto, String orgData) {
                super.onSuccess(bankCardListDto, orgData);
                if (bankCardListDto.cards != null && bankCardListDto.cards.size() == 1) {
                    WithdrawCashActivity.start(getActivity(), bankCardListDto.cards.get(0));
                }
                finish();
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                finish();
            }
        });
    }

    public final void requestBankList() {
        bankListProtocol.request();
    }

    public final void readDirectToWithdraw() {
        directToWithdraw = getIntent().getBooleanExtra("direct_to_withdraw", false);
    }

    /**
     * Caches the icon and name views, so binding a row needs no further lookups.
     */
    public static class BankViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public NetworkImageView iconView;
        public TextView nameText;

        public BankViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.image_back_icon);
            nameText = itemView.findViewById(R.id.text_bank_name);
        }
    }

    public static class BankAdapter extends RecyclerView.Adapter<BankViewHolder> {
        public Context context;
        public LayoutInflater inflater;
        public List<BankInfoDto> banks;

        public BankAdapter(Context context, List<BankInfoDto> banks) {
            this.context = context;
            this.banks = banks;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = inflater.inflate(R.layout.recycler_item_bank_info, null);
            BankViewHolder viewHolder = new BankViewHolder(rootView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BankViewHolder holder, int position) {
            // A null entry leaves the recycled row showing whatever it held before.
            BankInfoDto bankInfoDto = banks.get(position);
            if (bankInfoDto != null) {
                holder.nameText.setText(bankInfoDto.name);
                // The icon URL is built with iconSize passed through DensityUtils.dp2px for both
                // dimensions, then loaded with the shared image loader.
                holder.iconView.setImageUrl(                        ImageUtils.buildCloudImageUrlSized(bankInfoDto.icon,
                        DensityUtils.dp2px(context, iconSize),
                        DensityUtils.dp2px(context, iconSize)),
                        ImageLoaderHolder.getInstance(context).getImageLoader());
            }
        }

        /**
         * Returns the entry for the tapped position in the same list the adapter displays, so it
         * matches what the user saw.
         */
        public BankInfoDto getItem(int pos) {
            return banks.get(pos);
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty picker rather than causing an error.
            return banks == null ? 0 : banks.size();
        }
    }
}
