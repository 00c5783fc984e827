/*
 * Sends a request to follow a senior and shows the senior's details next to the guardians who can
 * be notified. Everything comes from one bundle stored under KEY_USER_INFOS in the launching
 * intent: the mode under "KEY_TYPE", the senior under KEY_SAVE_SENIOR, and the guardian list again
 * under KEY_USER_INFOS. The send button needs exactly one relation tag and one chosen guardian,
 * then calls requestCareSenior. A successful ISSUE_CONCERN_APPLY or DEPLOYER_CONCERN_APPLY reply
 * shows a toast, and after 800 ms the screen opens MainActivity when the mode is 0, or
 * SeniorsCareActivity otherwise, and finishes.
 */
package com.selvezo.ihome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.App;
import com.selvezo.ihome.R;
import com.selvezo.ihome.adapter.GuardianListAdapter;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.json.UserInfo;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.glide.GlideCircleTransform;
import com.selvezo.ihome.view.flow.FlowLayout;
import com.selvezo.ihome.view.flow.TagAdapter;
import com.selvezo.ihome.view.flow.TagFlowLayout;
import com.selvezo.ihome.ws.TJProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注老人 ---- 发送申请
 */
public class SeniorsRequestActivity extends HeaderActivity implements View.OnClickListener {

    private TagFlowLayout mFlowLayout;
    /**
     * Tag positions from the flow layout index into this list, so its order must match the
     * adapter's.
     */
    private List<String> relationItems;    //所有的关系
    private GuardianListAdapter adapter;
    private RecyclerView recyclerView;
    private View requestCare;

    private SeniorInfo seniorInfo;
    /**
     * Created with the activity on the main thread, so the delayed navigation runnables run there.
     */
    private Handler handler = new Handler();

    /**
     * Bundle.getInt returns 0 when the key is absent, which sends the user to MainActivity after a
     * successful request.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.request_care));
        setContentView(R.layout.activity_seniors_request);
        ImageView img = findViewById(R.id.img);
        TextView sex = findViewById(R.id.sex);
        TextView name = findViewById(R.id.name);
        TextView age = findViewById(R.id.age);
        mFlowLayout = findViewById(R.id.flow);
        recyclerView = findViewById(R.id.recyclerView);
        requestCare = findViewById(R.id.send);
        requestCare.setOnClickListener(this);
        // Must follow the assignment of mFlowLayout, which initRelations configures.
        initRelations();
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(Prefs.KEY_USER_INFOS);

        // Without the bundle, no senior details or guardians are filled in.
        if (bundle != null) {
            flag = bundle.getInt("KEY_TYPE");
            //获取老人信息
            seniorInfo = (SeniorInfo) bundle.getSerializable(Prefs.KEY_SAVE_SENIOR);
            if (seniorInfo != null) {
                String url = ImageUtils.getPortraitUrl(2,seniorInfo.getSeniorId());
                Glide.with(this).load(url).bitmapTransform(new GlideCircleTransform(this)).error(R.drawable.head_granpa).into(img);
                name.setText(seniorInfo.getLastName() + seniorInfo.getFirstName());
                // Only "M" shows the male label; any other value, including null, shows the female
                // label.
                sex.setText("M".equals(seniorInfo.getGender()) ? R.string.men : R.string.women);

                if (seniorInfo.getBirthDate() != null) {
                    // Age is the current year minus the text before the first "-", so months and
                    // days are ignored and the result can be one year too high before the
                    // birthday.
                    String[] date = seniorInfo.getBirthDate().split("-");
                    String birthYear = date[0];
                    String nowYear = DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "yyyy");
                    int result = Integer.parseInt(nowYear) - Integer.parseInt(birthYear);
                    //显示老人年龄
                    age.setText(String.format("%s岁", String.valueOf(result)));
                }
            }
            // The guardian list shares its key with the bundle extra that carries it.
            fillData((ArrayList<UserInfo>) bundle.getSerializable(Prefs.KEY_USER_INFOS));
        }
    }

    private void initRelations() {
        relationItems = Arrays.asList(getResources().getStringArray(R.array.relations));
        // Limits selection to one tag, which onClick relies on when it reads the selected set.
        mFlowLayout.setMaxSelectCount(1);

        mFlowLayout.setAdapter(new TagAdapter<String>(relationItems) {

            @Override
            public View getView(FlowLayout parent, int position, String o) {
                // Inflated without attaching to the parent; the flow layout adds the returned view
                // itself.
                TextView tv = (TextView) LayoutInflater.from(App.getCtx())
                        .inflate(R.layout.item_flow2, mFlowLayout, false);
                tv.setText(relationItems.get(position));
                return tv;
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });
    }

    private void fillData(ArrayList<UserInfo> list) {
        // The adapter is built only once; a later call with a different list is ignored.
        if (adapter == null) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new GuardianListAdapter(this, list);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfo info) {


        // The loading indicator is closed on every reply, successful or not.
        if (info.getCode() == 0) {
            loading.dismiss();
            if ("ISSUE_CONCERN_APPLY".equals(info.getCmd())) {
                Toast(getString(R.string.just_wait_more_heart));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 800 ms delay leaves the toast on screen before the next activity
                        // opens and this one finishes.
                        startActivity(new Intent(App.getCtx(), flag == 0 ? MainActivity.class : SeniorsCareActivity.class));
                        finish();
                    }
                }, 800);


            } else if ("DEPLOYER_CONCERN_APPLY".equals(info.getCmd())) {
                // The follow takes effect straight away in this branch; the toast and navigation
                // need the senior's name, so nothing happens when it is null.
                if (seniorInfo != null) {
                    Toast(String.format("已关注%s%s", seniorInfo.getLastName(), seniorInfo.getFirstName()));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(App.getCtx(), flag == 0 ? MainActivity.class : SeniorsCareActivity.class));
                            finish();
                        }
                    }, 800);
                }
            }

        } else {
            loading.dismiss();
            Toast(info.getError());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {

            // Exactly one selected tag is required, which makes the single next() call below safe
            // to read.
            if (mFlowLayout.getSelectedList() == null || mFlowLayout.getSelectedList().size() != 1) {
                Toast(R.string.choose_relations);
                return;
            }
            //选中的通知监护人
            UserInfo userInfo = adapter.getChooseItem();
            if (userInfo == null) {
                Toast(getString(R.string.choose_notify_guardian));
                return;
            }

            loading.show();

            Set<Integer> set = mFlowLayout.getSelectedList();
            String relation = relationItems.get(set.iterator().next());
            // The request carries the senior's id, the relation's display text and the chosen
            // guardian's id; the reply comes back through onMessage.
            TJProtocol.getInstance(this).requestCareSenior(seniorInfo.getSeniorId(), relation, userInfo.getId());
        }
    }
}
