/*
 * Lists the user's bound bank cards, which are reloaded from the payment service on every resume.
 * Tapping the footer row opens card binding. Tapping a card opens a withdrawal with that card and
 * closes this screen. A long press on a card asks for confirmation, then posts a delete by card id
 * and reloads the list.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.bean.BankCardListDto;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.http.HttpAPI.Listener;
import com.qualavan.android.http.HttpAPI.Protocol;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.widget.RecyclerItemClickListener;
import com.qualavan.android.widget.listview.SameRecyclerView;

import app.adapter.BankCardAdapter;
import app.share.DialogUtils;
import app.share.DialogUtils.DialogButton;

public class MyBankCardsActivity extends BaseActivity {

	private RecyclerView cardList;
	private BankCardAdapter cardAdapter;

	private void confirmUnbind(final int position) {
		DialogUtils.showDialog(this, "是否解绑该银行卡？", null, new DialogButton() {
			@Override
			public String getTitle() {
				return "解绑";
			}

			@Override
			public void onClick(Dialog dialog) {
				// The card is looked up when the confirm button is tapped, using the position
				// captured at the long press.
				BankCardListDto.BankCardItemDto card = cardAdapter.getCard(position);
				mHttp.postEmptyDTOBlocking(String.format(":payment:/app/card.php?action=delete&id=%s", card.id), null, new Listener<BaseDto>() {

					@Override
					public void onDone() {
						// The list is reloaded in onDone, which does not depend on whether the
						// delete succeeded or failed.
						super.onDone();
						cardListProtocol.request();
					}

					@Override
					public void onSuccess(BaseDto dto, String url) {
						super.onSuccess(dto, url);
					}

					@Override
					public void onFail(HttpError error) {
						super.onFail(error);
					}
				});
			}
		});
	}

	private void initUI() {
		cardList = (RecyclerView) findViewById(R.id.card_list);
		cardList.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(this, LinearLayout.VERTICAL, false));

		// The adapter starts with no data; cardListProtocol fills it when onResume requests the
		// list.
		cardAdapter = new BankCardAdapter(this, null);
		cardList.setAdapter(cardAdapter);

		cardList.addOnItemTouchListener(new RecyclerItemClickListener(cardList, new RecyclerItemClickListener.SimpleOnItemClickListener() {

			@Override
			public void onItemClick(View view, final int position) {
				// The footer row is the "bind a card" entry and carries no card, so taps and long
				// presses on it are routed separately.
				if (cardAdapter.getItemViewType(position) == (cardAdapter.TYPE_FOOTER)) {
					// 绑定银行卡
					BindingBankCardActivity.start(getActivity());
				} else {
					WithdrawCashActivity.launch(getActivity(), cardAdapter.getCard(position));
					finish();
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				if (cardAdapter.getItemViewType(position) != (cardAdapter.TYPE_FOOTER)) {
					confirmUnbind(position);
				}
			}
		}));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bankcards);
		initUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		cardListProtocol.request();
	}

	private Protocol<BankCardListDto> cardListProtocol = mHttp.createGetDTOProtocol(":payment:/app/card.php?action=mycard", BankCardListDto.class, new Listener<BankCardListDto>() {
		@Override
		public void onSuccess(BankCardListDto dto, String url) {
			super.onSuccess(dto, url);
			// A response without cards, or one arriving before initUI has created the adapter,
			// leaves the current list as it is.
			if (null != dto.cards && null != cardAdapter) {
				cardAdapter.setData(dto.cards);
			}
		}

		@Override
		public void onFail(HttpError error) {
			super.onFail(error);
		}
	});

	@Override
	public String getBaseTitle() {
		return getString(R.string.bind_card);
	}
}
