/*
 * Searches for seniors by name and, once one is tapped, loads that senior's guardians and opens
 * SeniorsRequestActivity. The search button or the Enter key runs chekInput, which splits the
 * trimmed input into a surname (first character) and a given name (the rest) and sends
 * findSeniorByName. onMessage routes FIND_SENIOR_BY_NAME replies to refresh and
 * GET_GUARDIANS_BY_SENIOR replies to the navigation step. The tapped senior is kept in a field
 * between the tap and the guardian reply. A text watcher fades the clear button in or out when the
 * field switches between empty and non-empty.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.SeniorsAdapter;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.json.UserInfo;
import com.selvezo.ihome.util.AnimationUtils;
import com.selvezo.ihome.util.EditTextWatcher;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.view.CustomRecyclerView;
import com.selvezo.ihome.ws.TJProtocol;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索可关注的老人
 */
public class SeniorsSearchActivity extends HeaderActivity {

    /*------------view----------*/
    private View etInputLayout;
    private EditText etInput;
    private View clear;

    private CustomRecyclerView recyclerView;
    private View emptyView;
    /*-----------controller--------*/
    private SeniorsAdapter adapter;

    /**
     * Set when a result is tapped and read when the guardian reply arrives, so it must still be
     * the tapped senior at that point.
     */
    private SeniorInfo seniorInfo;
    /*-----------data---------*/
    private View search_confirm;
    /**
     * The last searched text, kept for the empty-result message.
     */
    private String name;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations opens the screen without a transition.
        overridePendingTransition(0, 0);
        setTitle(R.string.add_care);
        // Window.setNavigationBarColor exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_seniors_add_layout);
        recyclerView = findViewById(R.id.recyclerView);
        etInputLayout = findViewById(R.id.et_input_layout);
        search_confirm = findViewById(R.id.search_confirm);
        etInput = (EditText) findViewById(R.id.et_input);
        etInput.clearFocus();
        clear = findViewById(R.id.iv_clear);
        initInput();
        emptyView = View.inflate(this, R.layout.item_no_date_layout, null);
        // The empty view here shows only a text message, so its image is hidden.
        emptyView.findViewById(R.id.img).setVisibility(View.GONE);
        message = emptyView.findViewById(R.id.message);
        recyclerView.setEmptyView(emptyView);
    }

    /* 初始化输入框 */
    private void initInput() {
        search_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chekInput();
            }
        });
        etInput.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!TextUtils.isEmpty(s.toString())) {
                    // The visibility checks start the fade only when the field switches between
                    // empty and non-empty, not on every keystroke.
                    if (clear.getVisibility() != View.VISIBLE) {
                        clear.startAnimation(AnimationUtils.getFadeInRotateWithAlphaAnimation(clear));
                    }
                } else {
                    if (clear.getVisibility() == View.VISIBLE) {
                        clear.startAnimation(AnimationUtils.getFadeOutRotateWithAlphaAnimation(clear));
                    }
                }
            }
        });
        etInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    chekInput();
                }
                // Returning false lets the EditText go on handling the key itself.
                return false;
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput.setText("");
                if (clear.getVisibility() == View.VISIBLE) {
                    clear.startAnimation(AnimationUtils.getFadeOutRotateWithAlphaAnimation(clear));
                }
            }
        });
    }

    private void chekInput() {
        // The keyboard is hidden before validation, so it also closes when the input is empty.
        hideSoft(getWindow().getDecorView());
        String str = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            Toast(R.string.senior_name_is_empty);
            return;
        }
        name = str;
        loading.show();
        // 首字为姓，其余为名
        TJProtocol.getInstance(App.getCtx()).findSeniorByName(str.substring(1, str.length()), str.substring(0, 1));
    }

    /**
     * The adapter and its click listener are created on the first result; later searches only swap
     * the data.
     */
    private void refresh(List<SeniorInfo> list) {
        if (adapter == null) {
            adapter = new SeniorsAdapter(this, list);
            adapter.setFlag(SeniorsCareActivity.TYPE_SEARCH);
            recyclerView.setAdapter(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), adapter);
            adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(int position, Object o) {
                    seniorInfo = (SeniorInfo) o;
                    if (seniorInfo != null) {
                        //获取监护人信息
                        loading.show();
                        // The reply is handled by the GET_GUARDIANS_BY_SENIOR branch of onMessage.
                        TJProtocol.getInstance(App.getCtx()).getGuardiansBySenior(seniorInfo.getSeniorId());
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged(list);
        }

        // Only the empty case updates the message, filling the saved search text into the
        // resource's format.
        if (adapter.getItemCount() == 0) {
            message.setText(String.format(getString(R.string.senior_search_result_is_null), name));
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo info) {
        if (info.getCode() == 0) {
            loading.dismiss();
            if ("FIND_SENIOR_BY_NAME".equals(info.getCmd())) {
                refresh(info.getSeniors());
            } else if ("GET_GUARDIANS_BY_SENIOR".equals(info.getCmd())) {
                //显示关联人
                List<UserInfo> guardians = info.getUserInfos();
                // A senior without guardians cannot be asked to be followed, so the request screen
                // is not opened.
                if (guardians == null || guardians.size() <= 0) {
                    Toast(R.string.no_guardian);
                    return;
                }
                Intent intent = new Intent(SeniorsSearchActivity.this, SeniorsRequestActivity.class);
                Bundle bundle = new Bundle();
                // Without a mode from the launching screen this is 0, and the request screen then
                // returns to MainActivity.
                bundle.putInt("KEY_TYPE", getIntent().getIntExtra("KEY_TYPE", 0));
                bundle.putSerializable(Prefs.KEY_SAVE_SENIOR, seniorInfo);
                // The cast requires getUserInfos to return an ArrayList. The request screen reads
                // the list back from the same key inside the bundle stored under that key.
                bundle.putSerializable(Prefs.KEY_USER_INFOS, (ArrayList<UserInfo>) guardians);
                intent.putExtra(Prefs.KEY_USER_INFOS, bundle);
                startActivity(intent);
            }
        } else {
            loading.dismiss();
            Toast(info.getError());
        }
    }
}
