/*
 * Shows the past weekly winners: onCreate sets up a ListView backed by a WinnerListAdapter, then
 * fetches the winner list once. The parsed entries are appended to the adapter's own list, and the
 * adapter is then told to refresh.
 */
package com.evdazo.hntv.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evdazo.hntv.BaseActivity;
import com.evdazo.hntv.R;
import com.evdazo.hntv.adapter.WinnerListAdapter;
import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.http.APIManager;
import com.evdazo.hntv.model.net.GetWinnerListRequest;
import com.evdazo.hntv.model.net.GetWinnerListResponse;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.util.SoundManager;

import java.util.ArrayList;

/**
 * 往期中奖名单
 */
public class WeeklyWinnerListUI extends BaseActivity {

    private ListView winnerListView;
    private WinnerListAdapter winnerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winnerlist);
        initView();
        loadWinnerList();
    }

    private void initView() {
        // Shows the left title-bar button and makes it close this screen, with the menu sound.
        tbShowButtonLeft(true);
        tbSetBarTitleText(getString(R.string.weekly_winner_list));
        tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playMenu();
                finish();
            }
        });
        winnerListView = (ListView) findViewById(R.id.winner_listView);
        winnerListAdapter = new WinnerListAdapter(this);
        winnerListView.setAdapter(winnerListAdapter);
    }

    private void loadWinnerList() {
        GetWinnerListRequest request = new GetWinnerListRequest();
        // The request is sent for activity id 0.
        request.setActivityid(0);
        APIManager.getWinnerList(request, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading(R.string.loading);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                GetWinnerListResponse response;
                try {
                    // Parse failures show a format-error toast; a null list is replaced with an
                    // empty one so that addAll below cannot throw.
                    response = JSON.parseObject(content, GetWinnerListResponse.class);
                    if (response.getWinnerList() == null) {
                        response.setWinnerList(new ArrayList<>());
                    }
                } catch (Exception e) {
                    LogUtil.w(e);
                    showToast(R.string.data_format_error);
                    return;
                }
                // A response that is not marked as a success is ignored with no message, and the
                // list stays as it was.
                if (response.isSuccess()) {
                    LogUtil.d("winnerlist is " + response.getWinnerList());
                    // Appends rather than replaces, so the list is correct only because
                    // loadWinnerList runs just once, from onCreate.
                    winnerListAdapter.getWinerLists().addAll(response.getWinnerList());
                    winnerListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast(R.string.loading_server_failure);
            }

        });
    }
}
