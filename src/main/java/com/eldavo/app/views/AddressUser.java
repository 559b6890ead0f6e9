/*
 * Shows one staff member as a cell with an avatar, a name, and an optional tag and count badge.
 * Tapping the avatar does what mFlag selects: 0 opens the person's profile, 1032 does nothing, 32
 * only forwards the click to the listener, 48 opens the clock screen with the staff record, and
 * any other value runs a selection mode that checks and updates the static
 * AppealActivity.mSelectedList. A long press is passed to the long-click listener. Every mode
 * except 32 needs setContent to have run first, since it reads the staff record.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.AppealActivity;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.UserClockActivity;
import com.eldavo.app.activity.UserInfoActivity;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.widgets.CircleImageView;

import java.text.DecimalFormat;

/**
 * 通讯录个人信息
 */
@LayoutId(id = R.layout.address_item_user)
public class AddressUser extends FinalView {
    @ViewId(id = R.id.address_item_user_head)
    private CircleImageView mImgHead;

    @ViewId(id = R.id.address_item_user_sel)
    private ImageView mImgSel;

    @ViewId(id = R.id.address_item_user_name)
    private TextView mTextName;

    @ViewId(id = R.id.address_item_user_flag)
    private TextView mTextTag;

    @ViewId(id = R.id.address_item_user_tag)
    private RelativeLayout mLayoutTag;

    @ViewId(id = R.id.address_item_user_tag_num)
    private TextView mTextNum;

    @ViewId(id = R.id.address_item_user_tag_text)
    private TextView mTextText;

    private View.OnClickListener mListener;
    private View.OnLongClickListener mLongListener;

    private StaffInfo mStaff;

    private int mFlag = 0;

    /**
     * Badge backgrounds indexed by colorType; the 11 entries allow colorType 0 through 10, and
     * setCount reads the entry each time it shows a number.
     */
    private int[] colorNum = {
            R.drawable.shape_oval_drawable_yellow, R.drawable.shape_oval_drawable_qing,
            R.drawable.shape_oval_drawable_blue_o, R.drawable.shape_oval_drawable_blue, R.drawable.shape_oval_drawable_orange, R.drawable.shape_oval_drawable_orange,
            R.drawable.shape_oval_drawable_orange, R.drawable.shape_oval_drawable_orange, R.drawable.shape_oval_drawable_orange, R.drawable.shape_oval_drawable_orange,
            R.drawable.shape_oval_drawable_orange};
    private int colorType = 0;

    public AddressUser(Context context) {
        super(context);
        // Sets the default name color; AddressItem switches a leader to the leader color after
        // construction.
        setLeaderFlag(false);
        initView();
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public void setColorType(int type) {
        this.colorType = type;
    }

    public void setTag(String text) {
        mTextTag.setVisibility(View.VISIBLE);
        mTextTag.setText(text);
    }

    /**
     * Negative counts leave the cell unchanged, and an empty tag hides the number while keeping
     * its space. With the minute unit, 60 or more minutes are shown as hours with one decimal: 90
     * gives 90/60 = 1.5, shown as "1.5" hours, while 59 stays "59" minutes.
     */
    public void setCount(int count, String tag) {
        if (count >= 0) {
            if (tag.equals("")) {
                mTextNum.setVisibility(View.INVISIBLE);
            } else {
                String unit = tag;
                String num = count + "";
                if (tag.equals(mContext.getString(R.string.minute)) && count >= 60) {
                    unit = mContext.getString(R.string.hour);
                    double t = (float) count / 60;
                    // DecimalFormat uses the default locale's symbols, so the decimal separator
                    // can differ by device.
                    DecimalFormat df = new DecimalFormat("0.0");
                    num = df.format(t);
                }
                mLayoutTag.setVisibility(View.VISIBLE);
                mTextNum.setText(num);
                mTextNum.setBackgroundResource(colorNum[colorType]);
                if (colorType == 1 || colorType == 2 || colorType == 3) {
                    mTextText.setText(unit);
                } else {
                    mTextText.setText(unit);
                }
            }
        }
    }

    /**
     * The number is shown through string concatenation, so 2.5f displays as "2.5" and 3f as "3.0";
     * negative values are ignored.
     */
    public void setCount(float count, String tag) {
        if (count < 0) {
        } else {
            mLayoutTag.setVisibility(View.VISIBLE);
            mTextNum.setText(count + "");
            mTextNum.setBackgroundResource(colorNum[colorType]);
            if (colorType == 1 || colorType == 2 || colorType == 3) {
                mTextText.setText(tag);
            } else {
                mTextText.setText(tag);
            }
        }
    }

    private void initView() {
        mImgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickWithImg();
            }
        });
        // Returns true even without a listener, so a long press is consumed and no tap follows it.
        mImgHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongListener != null) {
                    mLongListener.onLongClick(v);
                }
                return true;
            }
        });
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.mLongListener = listener;
    }

    private void clickWithImg() {
        // Profile mode: a staff entry without a user account (user id 0) only shows a notice.
        if (mFlag == 0 && mStaff != null) {
            if (mStaff.getUserId() == 0) {
                Toast.makeText(mContext, mContext.getString(R.string.have_no_staff_info), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("staff", mStaff.getStaffId());
                intent.putExtra("flag", 48);
                intent.putExtra("companyId", mStaff.getCompanyId());
                mContext.startActivity(intent);
            }
        } else if (mFlag == 1032) {//该模式下点击头像不做处理
        } else if (mFlag == 32) {
            if (mListener != null) {
                // The listener receives the avatar view, whose tag holds the staff record set in
                // setContent.
                mListener.onClick(mImgHead);
            }
        } else if (mFlag == 48 && mStaff != null) {
            Intent intent = new Intent(mContext, UserClockActivity.class);
            intent.putExtra("staff", mStaff);
            intent.putExtra("flag", 517);
            mContext.startActivity(intent);
        } else {
            // Selection mode checks in order: no user account, the signed-in user themselves,
            // already marked in this cell (unmark and remove from the shared list), already in the
            // list from another cell (notice only), and otherwise mark and notify the listener.
            // Marking adds nothing to the list here; this class only removes from it.
            if (mStaff != null) {
                if (mStaff.getUserId() == 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.have_no_staff_info), Toast.LENGTH_SHORT).show();
                } else if (MyUserInfo.getUserInfo().getUserId() == mStaff.getUserId()) {//自己不能选自己
                    Toast.makeText(mContext, mContext.getString(R.string.address_user_not_chose_again), Toast.LENGTH_SHORT).show();
                } else if (mImgSel.getVisibility() == View.VISIBLE) {
                    delSelected();
                    mImgSel.setVisibility(View.INVISIBLE);
                } else if (isSelected()) {
                    Toast.makeText(mContext, mContext.getString(R.string.address_user_add_yet_chose_again), Toast.LENGTH_SHORT).show();
                } else {
                    mImgSel.setVisibility(View.VISIBLE);
                    if (mListener != null) {
                        mListener.onClick(mImgHead);
                    }
                }
            }
        }
    }

    private boolean isSelected() {
        boolean ret = false;
        // Matches by user id rather than by object, so the same person picked from another
        // department counts as selected.
        for (StaffInfo s : AppealActivity.mSelectedList) {
            if (s.getUserId() == mStaff.getUserId()) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private void delSelected() {
        for (StaffInfo s : AppealActivity.mSelectedList) {
            if (s.getUserId() == mStaff.getUserId()) {
                // The loop stops right after the removal so the for-each iteration never continues
                // over the changed list.
                AppealActivity.mSelectedList.remove(s);
                break;
            }
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Only the name is applied; the avatar stays as it was.
     */
    public void setContent(String name, String img) {
        mTextName.setText(name);
    }

    public void setLeaderFlag(boolean flag) {
        if (flag) {
            mTextName.setTextColor(0xfff49f2b);
        } else {
            mTextName.setTextColor(0xff565656);
        }
    }

    public void setContent(StaffInfo staff) {
        mStaff = staff;
        mTextName.setText(staff.getName());
        // An empty or missing avatar URL keeps the layout's default head image.
        if (!TextUtils.isEmpty(staff.getAvatar())) {
            ImageLoader.getInstance().displayImage(staff.getAvatar(), mImgHead);
        }
        mImgHead.setTag(staff);
    }
}
