/*
 * Shows the chosen card and posts a withdrawal of the typed amount to it. The card comes in as a
 * serializable extra and is read in onCreate. onClick turns the text into cents, rejects
 * unparsable or non-positive input with a toast, and sends the card id and cents through
 * postEmptyDTOBlocking. On success it shows a toast and closes.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.BankCardListDto;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.http.HttpAPI;

import app.share.ToastUtils2;

/**
 * Withdraws balance to one bound bank card. The amount is typed in yuan and sent in cents.
 */
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_CARD = "card";

    /**
     * Adds no NEW_TASK flag, so the context should be an Activity.
     */
    public static void launch(Context context, BankCardListDto.BankCardItemDto card) {
        Intent intent = new Intent(context, WithdrawCashActivity.class);
        intent.putExtra(EXTRA_CARD, card);
        context.startActivity(intent);
    }

    public static void start(Context context, BankCardListDto.BankCardItemDto card) {
        launch(context, card);
    }

    /**
     * Launches must supply the card extra, because onCreate reads its fields without a null check.
     */
    public BankCardListDto.BankCardItemDto card;
    public EditText amountEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        card = (BankCardListDto.BankCardItemDto) getIntent().getSerializableExtra(EXTRA_CARD);
        ((TextView) findViewById(R.id.text_bank_name)).setText(card.bank != null ? card.bank.name : card.card_name);
        ((TextView) findViewById(R.id.text_card_number)).setText(card.card_number);
        amountEdit = findViewById(R.id.edit_amount);
        findViewById(R.id.button_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        long cents;
        try {
            // For example, "12.3" gives 1230 cents and "0.004" gives 0.4, which rounds to 0 and is
            // rejected. Empty text throws and also ends at 0.
            cents = Math.round(Double.parseDouble(amountEdit.getText().toString()) * 100);
        } catch (NumberFormatException e) {
            cents = 0;
        }
        // Catches zero, negative amounts and unparsable text alike.
        if (cents <= 0) {
            ToastUtils2.showToast(this, "请输入提现金额");
            return;
        }
        // The card id and the amount in cents go in the query string, and the body is null.
        mHttp.postEmptyDTOBlocking(String.format(":payment:/app/account.php?action=withdraw&card_id=%s&amount=%s", card.id, cents),
                null, new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onSuccess(BaseDto baseDto, String orgData) {
                        super.onSuccess(baseDto, orgData);
                        ToastUtils2.showToast(WithdrawCashActivity.this, "提现申请已提交");
                        // Only success closes the screen; any other outcome leaves it open.
                        finish();
                    }
                });
    }
}
