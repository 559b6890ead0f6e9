/*
 * Builds one department block of the address book: a title row with the department name and an
 * expand icon, and a content area that lays the department's staff out as AddressUser cells in
 * rows of four or five. setContent fills the block and registers its title and content layouts in
 * the shared static lists. A click on the title row or icon then walks those lists to show or hide
 * other departments' blocks. A top-level department toggles every non-A-class block at once, while
 * any other department toggles only its own descendants. setUserOnClickListener has to be called
 * before setContent, because each staff cell copies the listener when it is created.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.utils.CommonInterface;
import com.eldavo.app.utils.Constats;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录部门项，包含部门标题及其员工列表
 */
@LayoutId(id = R.layout.adress_item)
public class AddressItem extends FinalView implements View.OnClickListener {
    @ViewId(id = R.id.address_item_text_name)
    private TextView mTextName;
    @ViewId(id = R.id.address_item_layout_title)
    private RelativeLayout mLayoutTitle;
    @ViewId(id = R.id.address_item_layout_cnt)
    private LinearLayout mLayoutCnt;
    @ViewId(id = R.id.address_item_img_hide)
    private ImageView mImgHide;

    /**
     * Static lists shared by every AddressItem of the address book shown; entries at the same
     * index belong to one department, and each item appends its pair once per setContent call, so
     * both lists stay the same length and the loops below index them in step. The address book
     * resets them to null before it builds its items.
     */
    public static ArrayList<RelativeLayout> mTitleLayouts = null;
    public static ArrayList<LinearLayout> mLayoutCnts = null;

    private AddressUser mAddressUser;
    private DepartInfo mDepartInfo;
    private LinearLayout mLayout;

    private String depatName;//部门名称
    private int leadId;//领导ID

    private View.OnClickListener mListener;
    private int mCompanyId = 0;//公司id

    /**
     * Cells per row: 4 for an A-class department and 5 otherwise; addUserItem sets it for each
     * staff entry.
     */
    private int mCount = 0;

    /**
     * Open state of a top-level department's toggle, 0 closed and 1 open; it is kept per item, so
     * each top-level block switches only on its own clicks.
     */
    private int mPrtImgFlag = 0;

    public AddressItem(Context context) {
        super(context);
        initView();
    }

    /**
     * Stores the company id but resets it to 0 when it matches the company id saved in the XML
     * company info store, so a nonzero value remains only for a company other than the saved one.
     */
    public void setCompanyId(int companyId) {
        this.mCompanyId = companyId;
        CompanyInfo info = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class, mContext, Constats.XML_COMPANY_INFO_NAME);
        if (mCompanyId == info.getCompanyId()) {
            mCompanyId = 0;
        }
    }

    private void initView() {
        // The icon and the whole title row both route to onClick, so either one toggles the block.
        mImgHide.setOnClickListener(this);
        mLayoutTitle.setOnClickListener(this);
    }

    public void setContent(DepartInfo model) {
        // A null model is ignored; every non-null call adds another set of rows and another entry
        // to the shared lists, so it is meant to run once per item.
        if (model != null) {
            mDepartInfo = model;
            addUserItem(mDepartInfo);
        }
    }

    /**
     * 适配布局
     *
     * @param dept
     */
    private void setupView(DepartInfo dept) {
        // A department with no child departments gets the muted text color and no icon, which also
        // keeps imgHideChange from ever swapping its image.
        if (CommonInterface.getDeptChildCount(dept) <= 0) {
            mTextName.setTextColor(0xff797979);
            mImgHide.setVisibility(View.GONE);
        } else {
            mTextName.setTextColor(0xff2d5f56);
            mImgHide.setVisibility(View.VISIBLE);
            // Top-level departments (parent id 0) use the tag images and all others use arrows;
            // imgHideChange picks the same pairs.
            if (mDepartInfo.getParentId() == 0) {
                mImgHide.setImageResource(R.drawable.address_tag1);
            } else {
                mImgHide.setImageResource(R.drawable.depat_arrow_down);
            }
        }

        // Non-top-level blocks start collapsed; the A-class check below can still show the content
        // again.
        if (dept.getParentId() != 0) {
            mLayoutCnt.setVisibility(View.GONE);
        }

        // Runs last so it overrides the visibility set above: only A-class departments are shown
        // at first, with the lighter background, and all other blocks wait for a parent click to
        // appear.
        if (CommonInterface.isA_classDept(dept)) {
            mLayoutCnt.setVisibility(View.VISIBLE);
            mLayoutTitle.setVisibility(View.VISIBLE);
            mLayoutTitle.setBackgroundColor(0xffeaf6fa);
        } else {
            mLayoutTitle.setBackgroundColor(0xfff3f3f3);
            mLayoutCnt.setVisibility(View.GONE);
            mLayoutTitle.setVisibility(View.GONE);
        }
    }

    private void addUserItem(DepartInfo dept) {
        this.leadId = dept.getLeaderId();
        this.depatName = dept.getName();
        mTextName.setText(depatName);
        // Cells are placed row by row: with 4 per row and 6 staff, i = 0 starts row one holding
        // cells 0 to 3 and i = 4 starts row two holding 4 and 5. Each cell gets weight 1/4 against
        // a weight sum of 1, so the short last row keeps full-size cells and is centered rather
        // than stretched. An empty staff list adds no rows, but the block is still registered.
        List<Model> models = CommonInterface.getDeptStaffList(dept);
        for (int i = 0; i < models.size(); i++) {
            mAddressUser = new AddressUser(mContext);
            // The leader color is set before setContent and replaces the default color that the
            // AddressUser constructor applies.
            if (CommonInterface.isLeader((StaffInfo) models.get(i), dept.getCompanyId())) {
                mAddressUser.setLeaderFlag(true);
            }
            mAddressUser.setContent((StaffInfo) models.get(i));
            // Copies whatever listener is set at this moment; a listener set after this call does
            // not reach the cells already built.
            mAddressUser.setOnClickListener(mListener);
            if (CommonInterface.isA_classDept(dept)) {
                mCount = 4;
            } else {
                mCount = 5;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = (float) 1 / mCount;
            if (i % mCount == 0) {
                mLayout = new LinearLayout(mContext);
                mLayout.setGravity(Gravity.CENTER);
                mLayout.setWeightSum(1);
                mLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Rows of non-A-class departments are drawn at 85 percent size.
                if (!CommonInterface.isA_classDept(dept)) {
                    mLayout.setScaleX(0.85f);
                    mLayout.setScaleY(0.85f);
                }
                mLayoutCnt.addView(mLayout);
            }
            mLayout.addView(mAddressUser.getView(), params);
        }
        // The shared lists are created by the first item that runs after they were reset to null.
        if (mTitleLayouts == null) {
            mTitleLayouts = new ArrayList<>();
        }
        if (mLayoutCnts == null) {
            mLayoutCnts = new ArrayList<>();
        }
        // The department is tagged on both layouts; the toggle methods read it back from the
        // content layout to decide which blocks to change.
        mLayoutTitle.setTag(dept);
        mTitleLayouts.add(mLayoutTitle);

        mLayoutCnt.setTag(dept);
        mLayoutCnts.add(mLayoutCnt);

        // Runs after the rows are built and after setContent has set mDepartInfo, which it reads
        // for the icon choice.
        setupView(dept);
    }

    public void setUserOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    private boolean isChildDept(int[] deptIds, DepartInfo dept) {
        boolean flag = false;
        // Linear scan of the id array; a null array matches nothing, so a department without
        // children changes no blocks.
        for (int i = 0; deptIds != null && i < deptIds.length; i++) {
            if (dept.getDeptId() == deptIds[i]) {
                flag = true;
            }
        }
        return flag;
    }

    private void setParentVisibility(int vflag) {
        // Applies vflag to every registered non-A-class block and leaves A-class blocks as they
        // are. For non-top-level blocks it also resets the arrows, down when hiding and up when
        // showing, so they match the new state.
        for (int i = 0; i < mTitleLayouts.size(); i++) {
            RelativeLayout titleLayout = mTitleLayouts.get(i);
            LinearLayout contentLayout = mLayoutCnts.get(i);
            DepartInfo tempDept = (DepartInfo) contentLayout.getTag();
            if (!CommonInterface.isA_classDept(tempDept)) {
                titleLayout.setVisibility(vflag);
                contentLayout.setVisibility(vflag);
            }
            if (tempDept.getParentId() != 0) {
                ImageView imghide = (ImageView) titleLayout.findViewById(R.id.address_item_img_hide);
                if (imghide != null) {
                    if (View.GONE == vflag) {
                        imghide.setImageResource(R.drawable.depat_arrow_down);
                    } else {
                        imghide.setImageResource(R.drawable.depat_arrow_up);
                    }
                }
            }
        }
    }

    private void setParentDeptVisibility() {
        // Alternates on each click: the first click shows everything and sets the open image, the
        // second hides all non-A-class blocks and restores the closed image.
        if (mPrtImgFlag == 0) {
            imgHideChange(1);
            mPrtImgFlag = 1;
            setParentVisibility(View.VISIBLE);
        } else {
            imgHideChange(0);
            mPrtImgFlag = 0;
            setParentVisibility(View.GONE);
        }
    }

    private void setChildDeptGone(DepartInfo dept) {
        // Hides each registered direct child and then recurses into it, so a whole subtree
        // disappears level by level; each hit also sets this item's own icon to the closed image.
        int[] deptIds = CommonInterface.getDeptChildIds(dept);
        if (deptIds != null) {
            for (int i = 0; i < mTitleLayouts.size(); i++) {
                RelativeLayout titleLayout = mTitleLayouts.get(i);
                LinearLayout contentLayout = mLayoutCnts.get(i);

                DepartInfo tempDept = (DepartInfo) contentLayout.getTag();
                if (isChildDept(deptIds, tempDept)) {
                    imgHideChange(0);
                    titleLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    setChildDeptGone(tempDept);
                }
            }
        }
    }

    private void setOtherDeptVisibility(DepartInfo dept) {
        // Toggles each direct child on its own: a hidden child is shown with its arrow reset to
        // down and this item's icon set to open, while a shown child is hidden together with all
        // its descendants and the icon set to closed. Children are found only among blocks already
        // registered in the shared lists.
        int[] deptIds = CommonInterface.getDeptChildIds(dept);
        for (int i = 0; i < mTitleLayouts.size(); i++) {
            RelativeLayout titleLayout = mTitleLayouts.get(i);
            LinearLayout contentLayout = mLayoutCnts.get(i);

            DepartInfo tempDept = (DepartInfo) contentLayout.getTag();
            if (isChildDept(deptIds, tempDept)) {
                if (View.GONE == titleLayout.getVisibility()) {
                    imgHideChange(1);
                    ImageView imghide = (ImageView) titleLayout.findViewById(R.id.address_item_img_hide);
                    if (imghide != null) {
                        imghide.setImageResource(R.drawable.depat_arrow_down);
                    }
                    titleLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    imgHideChange(0);
                    titleLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    setChildDeptGone(tempDept);
                }
            }
        }
    }

    private void setDeptVisibility(DepartInfo dept) {
        if (dept.getParentId() == 0) {
            setParentDeptVisibility();
        } else {
            setOtherDeptVisibility(dept);
        }
    }

    /**
     * 隐藏图片更换
     *
     * @param type
     */
    private void imgHideChange(int type) {
        // type 0 selects the closed image and any other value the open one; nothing changes while
        // the icon is hidden because the department has no children.
        DepartInfo dept = (DepartInfo) mLayoutCnt.getTag();
        int imageGoneId = 0;//关闭
        if (dept.getParentId() == 0) {
            imageGoneId = R.drawable.address_tag1;
        } else {
            imageGoneId = R.drawable.depat_arrow_down;
        }
        int imageOpenId = 0;//打开
        if (dept.getParentId() == 0) {
            imageOpenId = R.drawable.address_tag2;
        } else {
            imageOpenId = R.drawable.depat_arrow_up;
        }

        if (mImgHide.getVisibility() == View.VISIBLE) {
            if (type == 0) {
                mImgHide.setImageResource(imageGoneId);
            } else {
                mImgHide.setImageResource(imageOpenId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The department comes from the tag set in addUserItem, so clicks are handled only after
        // setContent has run.
        DepartInfo dept = (DepartInfo) mLayoutCnt.getTag();
        setDeptVisibility(dept);
    }

}
