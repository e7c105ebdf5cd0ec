/*
 * Shows a vertical list of ten placeholder categories with sticky section headers, then sends one
 * form request whose reply is ignored. initViews(Bundle) first builds the layout manager, the
 * TestHeaderAdapter and the header decoration. It then fills categoryList and notifies the
 * adapter.
 */
package com.cyveren.everydayattention.test;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TestHeaderActivity extends BaseActivity {

	private static final String TAG = "ShopDetailActivity";
	@BindView(R.id.recyclerview_teams)
	RecyclerView recyclerviewTeams;
	private LinearLayoutManager mTeamsLayoutManager;
	private TestHeaderAdapter teamsAndHeaderAdapter;
	private List<TestHeaderModel.SortList> categoryList = new ArrayList<>();

	@Override
	public int getLayoutId() {
		return R.layout.test_activity_header;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// Must run first, because it creates teamsAndHeaderAdapter, which the lines below use.
		initViews();

		// Builds categories whose names end in 0 to 9, each holding one ProductList whose name is
		// still null.
		for (int i = 0; i < 10; i++) {
			List<TestHeaderModel.SortList.ProductList> productLists = new ArrayList<>();
			productLists.add(new TestHeaderModel.SortList.ProductList());
			categoryList.add(new TestHeaderModel.SortList("分类" + i, productLists));
		}

		teamsAndHeaderAdapter.setCategoryList(categoryList);
		teamsAndHeaderAdapter.notifyDataSetChanged();

		FormBody.Builder params = new FormBody.Builder();
		params.add("cat_id","1");
		// Posts the form with cat_id set to 1. onNext and onCompleted do nothing, and only an
		// error closes the dialog.
		Network.getApiInterface().getLogin(params.build())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						closeDialog();
					}

					@Override
					public void onNext(String result) {
					}
				});
	}

	@Override
	public void initToolbar() {
	}

	private void initViews() {
		mTeamsLayoutManager = new LinearLayoutManager(this);
		recyclerviewTeams.setLayoutManager(mTeamsLayoutManager);
		teamsAndHeaderAdapter = new TestHeaderAdapter(this, categoryList);
		recyclerviewTeams.setAdapter(teamsAndHeaderAdapter);

		// The decoration draws pinned headers taken from the adapter, so the adapter must
		// implement the library's header-adapter interface.
		StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(teamsAndHeaderAdapter);
		recyclerviewTeams.addItemDecoration(headersDecor);
	}
}
