/*
 * Renders a list of voice messages as chat bubbles in a ListView. Every row inflates one layout
 * that holds both a right-hand (sent) and a left-hand (received) bubble. getView shows one of them
 * based on SoundType, sets the bubble width in proportion to the recording length, and loads the
 * guardian or child avatar from the login info. Bubble width limits are worked out once from the
 * screen width in the constructor.
 */
package ykbs.actioners.com.ykbs.app.fun.security.chat;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.widget.CircularImageView;

import java.util.List;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.LoginUtil;

public class RecorderAdapter extends ArrayAdapter<Recorder> {

    private LayoutInflater inflater;
    /**
     * These are pixel widths set once in the constructor and used as the base and scale of every
     * bubble width.
     */
    private int mMinItemWith;// 设置对话框的最大宽度和最小宽度
    private int mMaxItemWith;
    private Context mContext;

    public RecorderAdapter(Context context, List<Recorder> datas) {
        // The -1 resource id is never used for inflation, because getView inflates its own layout.
        super(context, -1, datas);
        inflater = LayoutInflater.from(context);
        mContext = context;

        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(outMetrics);

        // On a 1080-pixel-wide screen this gives a maximum of 756 and a minimum of 162.
        mMaxItemWith = (int) (outMetrics.widthPixels * 0.7f);
        mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated only when there is no recycled view. Recycled rows reuse the
        // holder stored in their tag, which avoids calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.security_chat_item_left_layout, parent, false);
            holder = new ViewHolder();
            holder.seconds = (TextView) convertView.findViewById(R.id.recorder_time);
            holder.length = convertView.findViewById(R.id.recorder_length);

            holder.chatRightLayout = (RelativeLayout) convertView.findViewById(R.id.chatRightLayout);
            holder.secondsLeft = (TextView) convertView.findViewById(R.id.recorder_time_left);
            holder.chatLeftLayout = (RelativeLayout) convertView.findViewById(R.id.chatLeftLayout);
            holder.lengthLeft = convertView.findViewById(R.id.recorder_length_left);
            holder.item_icon = (CircularImageView) convertView.findViewById(R.id.item_icon);
            holder.item_icon_left = (CircularImageView) convertView.findViewById(R.id.item_icon_left);
            holder.messageImageView = (ImageView) convertView.findViewById(R.id.messageImageView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LogUtilBase.LogD("TAG", "holder ==== item类型" + getItem(position).SoundType);
        if (getItem(position).SoundType == 1) {// 是我自己发的
            // Both halves get an explicit visibility because a recycled row may last have shown
            // the other kind of message.
            holder.chatLeftLayout.setVisibility(View.GONE);
            holder.chatRightLayout.setVisibility(View.VISIBLE);
            // The label is the length rounded to whole seconds followed by a double quote, so 7.6
            // seconds shows as 8".
            holder.seconds.setText(Math.round(getItem(position).RecordingLength) + "\"");
            ViewGroup.LayoutParams lParams = holder.length.getLayoutParams();
            // The width is the minimum plus a 60th of the maximum for each second. With the
            // 1080-pixel figures, 10 seconds gives 162 + 12.6 × 10 = 288 pixels, and 60 seconds
            // gives 918.
            lParams.width = (int) (mMinItemWith + mMaxItemWith / (float) 60 * getItem(position).RecordingLength);
            holder.length.setLayoutParams(lParams);
            // Sent messages show the guardianImg from the current login info, so that info must
            // already be loaded.
            LoginUtil.loadSelfUserImage(mContext, holder.item_icon, "", MyApplication.getInstance()
                    .getLoginInfo().guardianImg);
        } else {
            holder.chatRightLayout.setVisibility(View.GONE);
            holder.chatLeftLayout.setVisibility(View.VISIBLE);
            holder.secondsLeft.setText(Math.round(getItem(position).RecordingLength) + "\"");
            ViewGroup.LayoutParams lParams = holder.lengthLeft.getLayoutParams();
            lParams.width = (int) (mMinItemWith + mMaxItemWith / (float) 60 * getItem(position).RecordingLength);
            holder.lengthLeft.setLayoutParams(lParams);
            // Received messages show the childImg instead.
            LoginUtil.loadSelfUserImage(mContext, holder.item_icon_left, "", MyApplication.getInstance()
                    .getLoginInfo().childImg);
            LogUtilBase.LogD("TAG", " ====IsSee类型" + getItem(position).IsSee);
            // IsSee 1 shows the indicator, and any other value hides it.
            if (getItem(position).IsSee == 1) {
                holder.messageImageView.setVisibility(View.VISIBLE);
            } else {
                holder.messageImageView.setVisibility(View.GONE);
            }
            // The indicator view is tagged with the row position, for example "is_red3" for
            // position 3.
            holder.messageImageView.setTag("is_red" + position);
        }

        return convertView;
    }

    /**
     * Caches one row's child views, which getView stores in and reads from the row's tag.
     */
    class ViewHolder {
        TextView seconds, secondsLeft;// 时间
        View length, lengthLeft;// 长度
        RelativeLayout chatLeftLayout;
        RelativeLayout chatRightLayout;
        ImageView messageImageView;

        CircularImageView item_icon, item_icon_left;
    }

}
