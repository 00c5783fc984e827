/*
 * Collects a rating for one feedback entry and sends it to the server. Two radio-group listeners
 * record the chosen satisfaction and reason ids in fields. The submit listener is installed only
 * when the intent carries an entry; it checks those fields, maps the view ids to numeric codes and
 * calls feedEvaluation. The reply arrives on the event bus, and a success closes the screen, after
 * which the detail screen reloads on resume.
 */
package com.selvezo.ihome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.HeaderActivity;
import com.selvezo.ihome.dialog.AlertDialogBuilder;
import com.selvezo.ihome.json.FeedBackInfo;
import com.selvezo.ihome.json.ResponseInfoFeedBackSave;
import com.selvezo.ihome.ws.TJProtocol;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedBackEvaluateActivity extends HeaderActivity {
    private AlertDialogBuilder dialogBuilder;
    /**
     * Both ids stay -1 until the matching group reports a choice, which is how submit detects a
     * missing selection.
     */
    private int radioId = -1;
    private int checkBoxId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_evaluate);
        setTitle(getString(R.string.evaluate));
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        final RadioGroup radioGroupCheckBox = (RadioGroup) findViewById(R.id.radio_group_checkbox);
        final EditText input = (EditText) findViewById(R.id.input);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                radioId = checkedId;
                // Only radio_3 needs a reason, so the reason group is shown for it and hidden
                // otherwise. A hidden group keeps its last checkBoxId, but submit ignores it
                // unless radio_3 is chosen.
                if (radioId == R.id.radio_3) {
                    radioGroupCheckBox.setVisibility(View.VISIBLE);
                } else {
                    radioGroupCheckBox.setVisibility(View.GONE);
                }
            }
        });
        radioGroupCheckBox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkBoxId = checkedId;
            }
        });
        Bundle bundle = getIntent().getBundleExtra("KEY_SAVE_FEED_BACK");
        if (bundle != null) {
            final FeedBackInfo feedBackInfo = (FeedBackInfo) bundle.getSerializable("KEY_SAVE_FEED_BACK");
            if (feedBackInfo != null) {
                findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (radioId == -1) {
                            Toast("请选择满意度");
                            return;
                        }
                        if (radioId == R.id.radio_3 && checkBoxId == -1) {
                            Toast("请选择不满意的原因");
                            return;
                        }
                        // The free text is optional; an empty box sends an empty string.
                        String evaluation = input.getText().toString().trim();
                        // Satisfaction code: radio_1 sends 1, radio_3 sends 2, and any other
                        // choice keeps 0.
                        int evaluationType = 0;
                        switch (radioId) {
                            case R.id.radio_1:
                                evaluationType = 1;
                                break;
                            case R.id.radio_3:
                                evaluationType = 2;
                                break;
                        }
                        // The reason code stays 0 unless radio_3 is chosen. Then checkbox2,
                        // checkbox3 and checkbox4 send 1, 2 and 3, and any other reason sends 0.
                        // For example, radio_3 with checkbox4 sends type 2 and reason 3.
                        int evaluationWhy = 0;
                        if (radioId == R.id.radio_3) {
                            switch (checkBoxId) {
                                case R.id.checkbox2:
                                    evaluationWhy = 1;
                                    break;
                                case R.id.checkbox3:
                                    evaluationWhy = 2;
                                    break;
                                case R.id.checkbox4:
                                    evaluationWhy = 3;
                                    break;
                            }
                        }
                        loading.show();
                        // The entry's own type is sent along with the codes; the spinner stays
                        // until onMessage handles the reply.
                        TJProtocol.getInstance(FeedBackEvaluateActivity.this)
                                .feedEvaluation(feedBackInfo.id, feedBackInfo.type, evaluationType, evaluationWhy, evaluation);
                    }
                });
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ResponseInfoFeedBackSave responseInfo) {
        // Only a success tagged with the evaluation cmd closes the screen. A failure hides the
        // spinner and toasts the server's error, leaving the form in place to submit again.
        if (responseInfo.getCode() == 0) {
            if ("FEED_BACK_EVALUATION".equals(responseInfo.getCmd())) {
                loading.dismiss();
                finish();
            }
        } else {
            loading.dismiss();
            Toast(responseInfo.getError());
        }
    }


}
