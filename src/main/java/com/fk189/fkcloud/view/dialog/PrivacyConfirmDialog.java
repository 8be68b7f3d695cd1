/*
 * Presents a confirmation with two document links plus cancel and OK buttons. Tapping the rule or
 * privacy link dismisses the dialog and loads the matching text through AppFileUtils. It then
 * opens PrivacyAndRuleActivity with that text under "count" and a title string under "title".
 * Cancel is bound to dismiss. OK is left to a ViewConvertListener when one is set; otherwise it
 * just dismisses. The listener is saved as a Parcelable in the instance state and cleared when the
 * view is destroyed.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.view.activity.userMng.PrivacyAndRuleActivity;

import java.util.HashMap;
import java.util.Map;

public class PrivacyConfirmDialog extends BaseDialogFragment {

    private ViewConvertListener listener;

    /**
     * No arguments are needed; all content comes from the layout.
     */
    public static PrivacyConfirmDialog newInstance() {
        return new PrivacyConfirmDialog();
    }
    @Override
    public int getLayoutId() {
        return R.layout.confirm_privacy_layout;
    }
    public PrivacyConfirmDialog setListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            listener = savedInstanceState.getParcelable("listener");
        setMargin(30);
        setOutCancel(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {

        holder.setOnClickListener(R.id.rule, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reads the text and starts the activity, so the dialog does
                // not remain open behind the opened document.
                dialog.dismiss();
                Map<String, Object> data = new HashMap<>();
                String text = AppFileUtils.getRuleText(getContext());
                // The receiving activity gets the document text under the key "count" and the
                // heading under "title".
                data.put("count", text);
                data.put("title", getString(R.string.message_privacy2));
                ActivityUtils.startActivityWithData(getActivity(), PrivacyAndRuleActivity.class, data);
            }
        });
        holder.setOnClickListener(R.id.privacy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the rule link, using the privacy policy text and the
                // message_privacy3 title.
                dialog.dismiss();
                Map<String, Object> data = new HashMap<>();
                String text = AppFileUtils.getPrivacyPolicy(getContext());
                data.put("count", text);
                data.put("title", getString(R.string.message_privacy3));
                ActivityUtils.startActivityWithData(getActivity(), PrivacyAndRuleActivity.class, data);
            }
        });
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // With a listener, OK gets no default handler here; convert decides what it does.
        if (listener != null) {
            listener.convert(holder, dialog);
        }
        else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

}
