/*
 * Backs a grid of image items in which each tap toggles that image in or out of a selection capped
 * at six paths. The selection is not held here: it lives in a static collection on one of three
 * host classes, picked by the runtime type of the ProcessPicInterface given to the constructor, so
 * it outlasts any single adapter and is shared with that host. convert binds each row, wires the
 * tap handler and replays existing selections. When the context is a
 * MultipleChoiceForImageAcitivity, the selected count is pushed to it after each change.
 * showImagePath hands the chosen collection to that activity, and cleanSelectedImageInfo empties
 * it.
 */
package com.galreren.ui.demonstrate.multiplechoiceforimage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galreren.buyer.R;
import com.galreren.ui.askexpert.ExpertApplyActivity;
import com.galreren.ui.askexpert.fragment.AskQuestionFragment;
import com.galreren.ui.demonstrate.AddCropRecordActivity;
import com.galreren.util.InterfaceCallBack;

import java.util.List;

public class MultipleChoiceForImageAdapter extends MultipleChoiceForImageCommonAdapter<String> {

    /**
     * 文件夹路径
     */
    private String mDirPath;

    /**
     * Decides which host's static selection collection is read and written; if it is none of the
     * three recognised types, taps change no state and no count is pushed.
     */
    private InterfaceCallBack.ProcessPicInterface processPicInterface;

    public MultipleChoiceForImageAdapter(Context context, List<String> mDatas,
                                         int itemLayoutId, String dirPath, InterfaceCallBack.ProcessPicInterface processPicInterface) {
        super(context, mDatas, itemLayoutId);
        // When null, each item is taken as a full path on its own; otherwise items are names
        // joined to this folder with a slash.
        mDirPath = dirPath;
        this.processPicInterface = processPicInterface;
    }

    /**
     * Runs for every position getView binds. Reset comes first because the holder may wrap a
     * recycled convertView still showing another item's selection; the saved selection is
     * reapplied at the end, so the order reset, bind image, attach listener, restore must hold.
     */
    @Override
    public void convert(final MultipleChoiceForImageViewHolder helper, final String item) {
        // 设置默认的背景
        helper.setImageResource(R.id.id_item_image, R.drawable.multiple_choiche_forimage_pictures_no);
        // 设置未选中状态
        helper.setImageResource(R.id.id_item_select, R.drawable.multiple_choiche_forimage_picture_unselected);
        if (mDirPath == null) {
            // Same path rule as the click handler and the restore step below: with dir
            // "/sdcard/DCIM" and item "a.jpg" the key is "/sdcard/DCIM/a.jpg"; the three copies
            // must build the same string or stored selections will not match.
            helper.setImageByUrl(R.id.id_item_image, item);
        } else {
            helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
        }

        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);
        // Clears any tint left from a previously bound item before the selection check below
        // decides whether to tint again.
        mImageView.setColorFilter(null);
        // 设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            // 选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {

                // Recomputed at tap time from the captured item so it equals the key checked at
                // bind time.
                String imagePath;
                if (mDirPath == null){
                    imagePath = item;
                }else{
                    imagePath = mDirPath + "/" + item;
                }

                // Toggle: a path already present is removed and its tint and check icon cleared;
                // otherwise it is added and marked, unless the collection already holds six.
                if(processPicInterface instanceof  AddCropRecordActivity) {
                    // 已经选择过该图片
                    if (AddCropRecordActivity.mSelectedImage.contains(imagePath)) {
                        AddCropRecordActivity.mSelectedImage.remove(imagePath);
                        mSelect.setImageResource(R.drawable.multiple_choiche_forimage_picture_unselected);
                        mImageView.setColorFilter(null);
                    }
                    else // 未选择该图片
                    {
                        // The limit is checked before adding: with six paths stored, a seventh tap
                        // only shows the toast and returns, so the count below is not refreshed.
                        if (AddCropRecordActivity.mSelectedImage.size() >= 6) {
                            Toast.makeText(mContext, "您最多只能选择6个图片!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AddCropRecordActivity.mSelectedImage.add(imagePath);
                        mSelect.setImageResource(R.drawable.multiple_choiche_forimage_pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                } else if(processPicInterface instanceof  AskQuestionFragment) {    //AskQuestionFragment
                    // Same toggle and six-image cap as above, against the ask-question collection.
                    if (AskQuestionFragment.mAskExpertSelectedImage.contains(imagePath)) {
                        AskQuestionFragment.mAskExpertSelectedImage.remove(imagePath);
                        mSelect.setImageResource(R.drawable.multiple_choiche_forimage_picture_unselected);
                        mImageView.setColorFilter(null);
                    }
                    else // 未选择该图片
                    {
                        if (AskQuestionFragment.mAskExpertSelectedImage.size() >= 6) {
                            Toast.makeText(mContext, "您最多只能选择6个图片!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AskQuestionFragment.mAskExpertSelectedImage.add(imagePath);
                        mSelect.setImageResource(R.drawable.multiple_choiche_forimage_pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                } else if(processPicInterface instanceof  ExpertApplyActivity) {    //ExpertApplyActivity
                    // Same toggle and cap, against the expert-application collection.
                    if (ExpertApplyActivity.mApplyExpertSelectedImage.contains(imagePath)) {
                        ExpertApplyActivity.mApplyExpertSelectedImage.remove(imagePath);
                        mSelect.setImageResource(R.drawable.multiple_choiche_forimage_picture_unselected);
                        mImageView.setColorFilter(null);
                    }
                    else // 未选择该图片
                    {
                        if (ExpertApplyActivity.mApplyExpertSelectedImage.size() >= 6) {
                            Toast.makeText(mContext, "您最多只能选择6个图片!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ExpertApplyActivity.mApplyExpertSelectedImage.add(imagePath);
                        mSelect.setImageResource(R.drawable.multiple_choiche_forimage_pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                }

                // Pushes the new size of whichever collection was changed, so the button count
                // follows each successful add or remove.
                if (mContext instanceof MultipleChoiceForImageAcitivity){
                    if (MultipleChoiceForImageAdapter.this.processPicInterface instanceof  AddCropRecordActivity) {
                        ((MultipleChoiceForImageAcitivity) mContext).setImageCountAtButton(AddCropRecordActivity.mSelectedImage.size());
                    } else if(processPicInterface instanceof  AskQuestionFragment) {
                        ((MultipleChoiceForImageAcitivity) mContext).setImageCountAtButton(AskQuestionFragment.mAskExpertSelectedImage.size());
                    } else if(processPicInterface instanceof  ExpertApplyActivity) {
                        ((MultipleChoiceForImageAcitivity) mContext).setImageCountAtButton(ExpertApplyActivity.mApplyExpertSelectedImage.size());
                    }
                }

            }
        });

        /**
         * 已经选择过的图片，显示出选择过的效果
         */

        String imagePath;
        // Restore step: the view was reset to unselected above, so images whose path is already
        // stored get the check icon and tint back here.
        if (mDirPath == null){
            imagePath = item;
        }else{
            imagePath = mDirPath + "/" + item;
        }

        if(processPicInterface instanceof  AddCropRecordActivity) {
            if (AddCropRecordActivity.mSelectedImage.contains(imagePath)) {
                mSelect.setImageResource(R.drawable.multiple_choiche_forimage_pictures_selected);
                mImageView.setColorFilter(Color.parseColor("#77000000"));
                // Also refreshes the button count while binding, so the count is right when the
                // grid opens with earlier selections, before any tap.
                if (mContext instanceof MultipleChoiceForImageAcitivity) {
                    ((MultipleChoiceForImageAcitivity) mContext).setImageCountAtButton(AddCropRecordActivity.mSelectedImage.size());
                }
            }
        } else if(processPicInterface instanceof  AskQuestionFragment) {    //AskQuestionFragment
            if (AskQuestionFragment.mAskExpertSelectedImage.contains(imagePath)) {
                mSelect.setImageResource(R.drawable.multiple_choiche_forimage_pictures_selected);
                mImageView.setColorFilter(Color.parseColor("#77000000"));
                if (mContext instanceof MultipleChoiceForImageAcitivity) {
                    ((MultipleChoiceForImageAcitivity) mContext).setImageCountAtButton(AskQuestionFragment.mAskExpertSelectedImage.size());
                }
            }
        } else if(processPicInterface instanceof  ExpertApplyActivity) {    //ExpertApplyActivity
            if (ExpertApplyActivity.mApplyExpertSelectedImage.contains(imagePath)) {
                mSelect.setImageResource(R.drawable.multiple_choiche_forimage_pictures_selected);
                mImageView.setColorFilter(Color.parseColor("#77000000"));
                if (mContext instanceof MultipleChoiceForImageAcitivity) {
                    ((MultipleChoiceForImageAcitivity) mContext).setImageCountAtButton(ExpertApplyActivity.mApplyExpertSelectedImage.size());
                }
            }
        }
    }

    /**
     * Passes the host's collection itself to setImageResult; nothing happens unless the context is
     * a MultipleChoiceForImageAcitivity and the argument matches one of the three host types. The
     * parameter, not the field, chooses the collection.
     */
    public void showImagePath(InterfaceCallBack.ProcessPicInterface processPicInterface){
        if (mContext instanceof MultipleChoiceForImageAcitivity){
            if(processPicInterface instanceof  AddCropRecordActivity) {
                ((MultipleChoiceForImageAcitivity) mContext).setImageResult(AddCropRecordActivity.mSelectedImage);
            } else if(processPicInterface instanceof  AskQuestionFragment) {
                ((MultipleChoiceForImageAcitivity) mContext).setImageResult(AskQuestionFragment.mAskExpertSelectedImage);
            } else if(processPicInterface instanceof  ExpertApplyActivity) {
                ((MultipleChoiceForImageAcitivity) mContext).setImageResult(ExpertApplyActivity.mApplyExpertSelectedImage);
            }
        }
    }


    /**
     * Empties the chosen host's static collection; being static, this clears the selection for
     * every adapter tied to that host type, and calling it before showImagePath would hand over an
     * empty collection.
     */
    public void cleanSelectedImageInfo(InterfaceCallBack.ProcessPicInterface processPicInterface){
        if(processPicInterface instanceof  AddCropRecordActivity) {
            AddCropRecordActivity.mSelectedImage.clear();
        } else if(processPicInterface instanceof  AskQuestionFragment) {    //AskQuestionFragment
            AskQuestionFragment.mAskExpertSelectedImage.clear();
        } else if(processPicInterface instanceof  ExpertApplyActivity) {    //ExpertApplyActivity
            ExpertApplyActivity.mApplyExpertSelectedImage.clear();
        }
    }
}
