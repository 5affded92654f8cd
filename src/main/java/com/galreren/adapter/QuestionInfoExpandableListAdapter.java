/*
 * Binds the question-detail screen's expandable list: each group is a post map from mListData (the
 * question itself when its pid is 0, otherwise an answer), and each child is a follow-up parsed on
 * demand from that group's depthAskList JSON string. getGroupView fills the header row and
 * attaches handlers for the profile, follow-up, like, accept, collection and photo-pager actions;
 * the follow-up, like, accept and collection handlers first check the stored login sid and open
 * the login screen when that check fails. The owning QuestionInfoActivity supplies the accepted
 * pid, the thread owner's uid and callbacks, while isTidUid, subject and collectionStatus are
 * pushed in through setters before rows are bound. notifyDataSetChanged re-expands every group, so
 * children stay visible after each refresh. Picture grids use the nested GridViewAdapter, whose
 * cells are sized from the screen width read in the constructor.
 */
package com.galreren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.network.RequestMessage;
import com.galreren.toolbox.AdjustListView;
import com.galreren.toolbox.TabGridView;
import com.galreren.ui.askexpert.AnswerQuestionActivity;
import com.galreren.ui.askexpert.PersoanlCardActivity;
import com.galreren.ui.askexpert.PhotoPagerActivity;
import com.galreren.ui.askexpert.QuestionInfoActivity;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.util.ImageFetcher;
import com.galreren.util.JsonUtil;
import com.galreren.util.L;
import com.galreren.util.StringUtils;
import com.galreren.util.T;
import com.galreren.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionInfoExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * context 上下文
     */
    private QuestionInfoActivity context;
    /*判断当前用户是否是楼主*/
    private boolean isTidUid = true;
    /**
     * One map per group row, read by key; pid, tid, fid and created_userid are parsed as numbers
     * or passed on as strings, so each row needs these keys.
     */
    public List<Map<String, Object>> mListData;
    private Drawable collectionDra = null;
    /**
     * Holder of the row currently being bound; getGroupView reassigns it on every call, so it
     * refers to the right views only during that call, which is why the listeners capture
     * groupPosition instead.
     */
    private HoldView holdView = null;
    private String acceptPid, subject;
    /**
     * Shared by the group-0 collection button in getGroupView, its click handler and
     * setCollection; the click handler flips it before sending the request, so it always reflects
     * the last requested state.
     */
    private boolean collectionStatus;
    private Map<String, Object> addReplay = new HashMap<String, Object>();
    /**
     * Pixel width of the default display, used only by GridViewAdapter to size picture cells.
     */
    private int screenWidth;
    private ImageFetcher mImageFetcher;
    private ImageFetcher mAvatarImageFetcher;
    private ExpandableListView expandableListView;
    /**
     * Request code for the follow-up screen started from the follow-up counter's click handler.
     */
    private static final int ASKED_QUESTION = 1002;

    public QuestionInfoExpandableListAdapter(Context context, List<Map<String, Object>> dataList,
                                             ImageFetcher mImageFetcher, ImageFetcher mAvatarImageFetcher, ExpandableListView expandableListView) {
        // The cast requires the caller to pass a QuestionInfoActivity; any other Context fails
        // here with a ClassCastException.
        this.context = (QuestionInfoActivity) context;
        this.mListData = dataList;
        this.mImageFetcher = mImageFetcher;
        this.mAvatarImageFetcher = mAvatarImageFetcher;
        this.expandableListView = expandableListView;
        WindowManager wm = ((Activity) context).getWindowManager();
        // Read once, so a later rotation does not resize picture cells created afterwards.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获得某个父项的某个子项
     */
    public Object getChild(int groupPosition, int childPosition) {
        // Parses the group's depthAskList JSON on every call, treating a missing key as an empty
        // string; nothing is cached, so the result always matches the current map.
        List<Map<String, Object>> depthAskList = JsonUtil.getlistForJson(mListData.get(groupPosition).get("depthAskList")
                == null ? "" : mListData.get(groupPosition).get("depthAskList").toString());
        if (depthAskList == null) {
            return null;
        } else {
            return depthAskList.get(childPosition);
        }
    }

    /**
     * 获得某个父项的某个子项的ID
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 获得父项的数量
     */
    public int getGroupCount() {
        return mListData.size();
    }

    /**
     * 获取某一个父项的子项数目
     */
    public int getChildrenCount(int groupPosition) {
        // Uses the same parse as getChild; when the parser returns null the group reports zero
        // children, so getChildView is only reached for groups whose count is above zero.
        List<Map<String, Object>> depthAskList = JsonUtil.getlistForJson(mListData.get(groupPosition).get("depthAskList")
                == null ? "" : mListData.get(groupPosition).get("depthAskList").toString());
        return depthAskList == null ? 0 : depthAskList.size();
    }

    /**
     * 获得某个父项
     */
    public Object getGroup(int groupPosition) {
        return mListData.get(groupPosition);
    }

    /**
     * 获得父项的ID
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 按函数的名字来理解应该是是否具有稳定的ID，这个方法目前一直都是返回一个true
     */
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Read by the activity to learn whether the current viewer owns the thread.
     */
    public boolean isTidUid() {
        return isTidUid;
    }

    public void setTidUid(boolean isTidUid) {
        this.isTidUid = isTidUid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAcceptPid() {
        return acceptPid;
    }

    public void setAcceptPid(String acceptPid) {
        this.acceptPid = acceptPid;
    }

    /**
     * Returns the local state, which the collection click handler flips before the server request
     * completes.
     */
    public boolean getCollectionStatus() {
        return collectionStatus;
    }

    /**
     * Only "0" and "1" change the state; any other string, including null, leaves the previous
     * value in place.
     */
    public void setCollectionStatus(String collectionStatus) {
        if ("0".equals(collectionStatus)) {
            this.collectionStatus = false;
        } else if ("1".equals(collectionStatus)) {
            this.collectionStatus = true;
        }
    }

    public List<Map<String, Object>> getmListData() {
        return mListData;
    }

    /**
     * Replaces the list reference without refreshing; call notifyDataSetChanged afterwards so rows
     * are rebound and groups re-expanded.
     */
    public void setmListData(List<Map<String, Object>> mListData) {
        this.mListData = mListData;
    }

    /**
     * Appends in place without notifying, so the caller must call notifyDataSetChanged for the new
     * groups to appear and expand.
     */
    public void addItemLast(List<Map<String, Object>> datas) {
        mListData.addAll(datas);

    }

    /**
     * 取得父项Item视图
     */
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        // Inflates and caches the views only for a fresh row; a recycled row reuses its tag, so
        // every field below must be reset on each bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_question_comment, null);
            holdView = new HoldView();
            holdView.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holdView.userName = (TextView) convertView.findViewById(R.id.user_name);
            holdView.accepted = (TextView) convertView.findViewById(R.id.accepted);
            holdView.accept = (ImageView) convertView.findViewById(R.id.accept);
            holdView.variety = (TextView) convertView.findViewById(R.id.variety);
            holdView.infoSubject = (TextView) convertView.findViewById(R.id.info_subject);
            holdView.infoPics = (TabGridView) convertView.findViewById(R.id.info_pics);
            holdView.answerTime = (TextView) convertView.findViewById(R.id.answer_time);
            holdView.replies = (TextView) convertView.findViewById(R.id.replies);
            holdView.agreeNum = (TextView) convertView.findViewById(R.id.agree_num);
            holdView.askedNum = (TextView) convertView.findViewById(R.id.asked_num);
            holdView.userAddress = (TextView) convertView.findViewById(R.id.user_address);
            holdView.askedList = (AdjustListView) convertView.findViewById(R.id.question_item_asked_list);
            holdView.line2 = convertView.findViewById(R.id.line2);
            holdView.collection = (TextView) convertView.findViewById(R.id.collection_text);
            holdView.identity = (ImageView) convertView.findViewById(R.id.asker_identity);
            holdView.level = (TextView) convertView.findViewById(R.id.asker_level);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
         // Listeners are reattached on every bind because a recycled row may now show a different
         // groupPosition; both the avatar and the user name open the author's card with
         // created_userid as the uid extra.
         holdView.avatar.setOnClickListener(new OnClickListener() {

             public void onClick(View v) {
                 context.setQuestionInfoCallback();
                 Intent mIntent = new Intent();
                 mIntent.setClass(context,PersoanlCardActivity.class);
                 mIntent.putExtra("uid",mListData.get(groupPosition).get("created_userid").toString());
                 context.startActivity(mIntent);
             }
         });
          holdView.userName.setOnClickListener(new OnClickListener() {

                 public void onClick(View v) {
                     context.setQuestionInfoCallback();
                     Intent mIntent = new Intent();
                     mIntent.setClass(context,PersoanlCardActivity.class);
                     mIntent.putExtra("uid",mListData.get(groupPosition).get("created_userid").toString());
                     context.startActivity(mIntent);
                 }
             });

        // Final copy of the group index captured by the picture grid's click handler below.
        final int curPosition = groupPosition;
        // A missing key or a non-numeric value anywhere in this block stops the rest of the
        // binding for this row, which then keeps whatever the recycled view last showed; the
        // listeners after the catch are still attached.
        try {
            L.i("acceptPid = " + context.getAcceptPid());
            mAvatarImageFetcher
                    .loadImage(mListData.get(groupPosition).get("avatar").toString(),
                            holdView.avatar, 90, true);
            holdView.userName.setText(mListData.get(groupPosition).get("created_username")
                    .toString());
            // A missing address is tolerated on its own: the field is blanked and binding
            // continues.
            try {
                holdView.userAddress.setText(mListData.get(groupPosition).get("created_address").toString());
            } catch (Exception e) {
                holdView.userAddress.setText("");
                e.printStackTrace();
            }
            // Parsed before the branches so a non-numeric isliked aborts the bind early; it later
            // decides whether the like counter is marked clickable.
            int isLike = Integer.valueOf(mListData.get(groupPosition).get("isliked").toString());
            // Cleared first because recycled rows may still show another author's badge or level
            // when the fields below are empty.
            holdView.identity.setImageDrawable(null);
            holdView.level.setText("");
            if (mListData.get(groupPosition).get("groups_special_code") != null
                    && !"".equals(mListData.get(groupPosition).get("groups_special_code").toString())) {
                Drawable drawable =
                        Utils.identify(context, mListData.get(groupPosition).get("groups_special_code").toString(), 1);
                if (drawable != null)
                    holdView.identity.setImageDrawable(drawable);
            }
            if (mListData.get(groupPosition).get("user_level") != null
                    && !"".equals(mListData.get(groupPosition).get("user_level").toString())) {
                holdView.level.setText(mListData.get(groupPosition).get("user_level").toString());
            }

            // A pid of 0 marks the question post itself: it shows the collection button, the
            // optional subject tag and the reply count, hides the like and follow-up counters, and
            // hands the asker's name to the activity.
            if (Integer.valueOf(mListData.get(groupPosition).get("pid").toString()) == 0) {
                holdView.accepted.setVisibility(View.GONE);
                holdView.accept.setVisibility(View.GONE);
                holdView.collection.setVisibility(View.VISIBLE);
                L.i("subject = " + subject);
                // The subject tag is hidden when setSubject has not supplied a non-empty value.
                if (StringUtils.isEmpty(subject)) {
                    holdView.variety.setVisibility(View.GONE);
                } else {
                    holdView.variety.setVisibility(View.VISIBLE);
                }
                holdView.variety.setText(subject);
                holdView.replies.setVisibility(View.VISIBLE);
                holdView.agreeNum.setVisibility(View.GONE);
                holdView.askedNum.setVisibility(View.GONE);
                holdView.replies.setText(mListData.get(groupPosition).get("replies") + "回答");
                context.setAskerName(mListData.get(groupPosition).get("created_username").toString());
            } else {
                holdView.collection.setVisibility(View.GONE);

                // Reads the accepted pid from the activity, not this adapter's acceptPid field.
                // For the thread owner: with accepted pid "0" every answer shows the accept
                // button; with, say, "57" only the answer whose pid is 57 shows the accepted mark
                // and all others show neither.
                if (isTidUid) {//当前用户是楼主
                    if ("0".equals(context.getAcceptPid()) || context.getAcceptPid().equals
                            (mListData.get(groupPosition).get("pid").toString())) {
                        if ("0".equals(context.getAcceptPid())) {//没有采纳
                            holdView.accepted.setVisibility(View.GONE);
                            holdView.accept.setVisibility(View.VISIBLE);
                        } else {//有采纳
                            holdView.accepted.setVisibility(View.VISIBLE);
                            holdView.accept.setVisibility(View.GONE);
                        }
                    } else {
                        holdView.accepted.setVisibility(View.GONE);
                        holdView.accept.setVisibility(View.GONE);
                    }
                    holdView.askedNum.setVisibility(View.VISIBLE);
                } else {//__当前用户不是楼主
                    if (context.getAcceptPid().equals(mListData.get(groupPosition).get("pid").toString())) {
                        holdView.accepted.setVisibility(View.VISIBLE);
                        holdView.accept.setVisibility(View.GONE);
                    } else {
                        holdView.accepted.setVisibility(View.GONE);
                        holdView.accept.setVisibility(View.GONE);
                    }
                    holdView.askedNum.setVisibility(View.VISIBLE);
                }
                // 如果回答的是楼主自己时不显示“采纳”图标
                if (context.tidUid == Integer.valueOf(mListData.get(groupPosition).get("created_userid")
                        .toString())) {
                    holdView.accept.setVisibility(View.GONE);
                }
                holdView.variety.setVisibility(View.GONE);
                holdView.replies.setVisibility(View.GONE);
                holdView.agreeNum.setVisibility(View.VISIBLE);
                holdView.agreeNum.setText(mListData.get(groupPosition).get("like_count") + "同意");
                // 设置“同意”图标
                if ("0".equals(mListData.get(groupPosition).get("like_count"))) {
                    Drawable agreeDra = context.getResources().getDrawable(R.drawable.no_agree);
                    agreeDra.setBounds(0, 0, agreeDra.getMinimumWidth(), agreeDra.getMinimumHeight());
                    holdView.agreeNum.setCompoundDrawables(agreeDra, null, null, null);
                    holdView.agreeNum.setTextColor(context.getResources().getColor(R.color.text_sub));
                } else {
                    Drawable agreeDra = context.getResources().getDrawable(R.drawable.agree);
                    agreeDra.setBounds(0, 0, agreeDra.getMinimumWidth(), agreeDra.getMinimumHeight());
                    holdView.agreeNum.setCompoundDrawables(agreeDra, null, null, null);
                    holdView.agreeNum.setTextColor(context.getResources().getColor(R.color.green_2));
                }

                if (isLike == 1) {
                    holdView.agreeNum.setClickable(false);
                } else {
                    holdView.agreeNum.setClickable(true);
                }
            }
            // Post content is treated as HTML, so tags in it are rendered rather than shown
            // literally.
            holdView.infoSubject.setText(Html.fromHtml(mListData.get(groupPosition).get("content")
                    .toString()));
            holdView.answerTime.setText(mListData.get(groupPosition).get("created_time").toString());

            // Each picture map needs a path key for the grid thumbnail and a realpath key for the
            // full-size pager.
            List<Map<String, Object>> pics = JsonUtil.getlistForJson(mListData.get(groupPosition)
                    .get("pic")
                    .toString());
            holdView.infoPics.setAdapter(new GridViewAdapter(context, pics));
            // The first group always shows the collection button, whose icon and label come from
            // collectionStatus; the follow-up list and second divider are hidden for it.
            if (groupPosition == 0) {
                holdView.askedList.setVisibility(View.GONE);
                holdView.line2.setVisibility(View.GONE);
                holdView.collection.setVisibility(View.VISIBLE);
                if (!collectionStatus) {
                    collectionDra = context.getResources().getDrawable(R.drawable.ask_expert_nocollection);
                    collectionDra.setBounds(0, 0, collectionDra.getMinimumWidth(), collectionDra.getMinimumHeight());
                    holdView.collection.setCompoundDrawables(null, collectionDra, null, null);
                    holdView.collection.setText("收藏");
                } else {
                    collectionDra = context.getResources().getDrawable(R.drawable.ask_expert_collection);
                    collectionDra.setBounds(0, 0, collectionDra.getMinimumWidth(), collectionDra.getMinimumHeight());
                    holdView.collection.setCompoundDrawables(null, collectionDra, null, null);
                    holdView.collection.setText("已收藏");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the follow-up editor for this post with tid and pid as Integer extras plus
        // area_code; without a sid it registers the activity's listener and overlays the login
        // screen instead.
        holdView.askedNum.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (!StringUtils.isEmpty(AppApplication.getApp(context).getAppSP().getSid())) {
                    Intent intent = new Intent(context, AnswerQuestionActivity.class);
                    intent.putExtra("tid", Integer.valueOf(mListData.get(groupPosition).get("tid").toString()));
                    intent.putExtra("pid", Integer.valueOf(mListData.get(groupPosition).get("pid").toString()));
                    intent.putExtra("title", "追问");
                    intent.putExtra("area_code", mListData.get(groupPosition).get("area_code").toString());
                    context.startActivityForResult(intent, ASKED_QUESTION);
                } else {
                    context.setListener();
                    context.overlay(LoginInActivity.class);
                }
            }
        });
        holdView.agreeNum.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                if (!StringUtils.isEmpty(AppApplication.getApp(context).getAppSP().getSid())) {

                    // Likes are refused on the viewer's own post (is_owner "1") and on posts
                    // already liked (isliked "1"), each with its own toast.
                    if (!"1".equals(mListData.get(groupPosition).get("is_owner").toString())) {
                        if (!"1".equals(mListData.get(groupPosition).get("isliked").toString())) {
                            int pid;
                            int typeId;
                            // Counts optimistically: a like_count of "3" becomes the Integer 4 in
                            // the map, and isliked becomes 1 before the request is sent, so the
                            // rebinding from notifyDataSetChanged shows "4同意" with the green icon.
                            int likeCount = Integer.valueOf(mListData.get(groupPosition).get("like_count")
                                    .toString()) + 1;
                            Drawable agreeDra = context.getResources().getDrawable(R.drawable.agree);
                            agreeDra.setBounds(0, 0, agreeDra.getMinimumWidth(), agreeDra.getMinimumHeight());
                            ((TextView) view).setCompoundDrawables(agreeDra, null, null, null);
                            ((TextView) view).setTextColor(context.getResources().getColor(
                                    R.color.green_2));
                            pid = Integer.valueOf(mListData.get(groupPosition).get("pid").toString());
                            mListData.get(groupPosition).put("like_count", likeCount);
                            mListData.get(groupPosition).put("isliked", 1);
                            // The like type is 1 for the question row (pid 0) and 2 for an answer,
                            // and the post's pid is sent with it.
                            if (pid != 0) {// 该项不是楼主
                                typeId = 2;
                            } else {
                                typeId = 1;
                            }
                            RequestMessage.doLike(2, context,
                                    Integer.valueOf(mListData.get(groupPosition).get("pid").toString()),
                                    typeId, context);
                            notifyDataSetChanged();
                        } else {
                            T.showLong(context, "您已同意该回答");
                        }
                    } else {
                        T.showLong(context, "不要太自恋哦～！");
                    }
                } else {
                    // Login is opened as a reordered-to-front activity here, while the follow-up
                    // and collection handlers use the activity's overlay call.
                    context.setListener();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setClass(context, LoginInActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        holdView.accept.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                if (!StringUtils.isEmpty(AppApplication.getApp(context).getAppSP().getSid())) {
                    // Accepting is delegated to the activity, which receives the clicked view and
                    // the post's pid, tid, fid and author uid as strings.
                    context.acceptComment(view, mListData.get(groupPosition).get("pid").toString(),
                            mListData.get(groupPosition).get("tid").toString(),
                            mListData.get(groupPosition).get("fid").toString(),
                            mListData.get(groupPosition).get("created_userid").toString());
                } else {
                    context.setListener();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setClass(context, LoginInActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        holdView.collection.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                L.e("收藏情况", String.valueOf(collectionStatus));
                // This login check requires the sid to be longer than two characters, unlike the
                // emptiness check used by the other handlers.
                if (AppApplication.getApp(context).getAppSP().getSid().length() > 2) {
                    if (!collectionStatus) {
                        collectionStatus = true;
                        // The request always uses fid and tid from group 0, so the question is
                        // collected whichever row hosts the button.
                        RequestMessage.setCollection(4, context, "addCollect",
                                Integer.valueOf(mListData.get(0).get("fid").toString()),
                                Integer.valueOf(mListData.get(0).get("tid").toString()),
                                context);
                    } else {
                        collectionStatus = false;
                        RequestMessage.setCollection(4, context, "delCollect",
                                Integer.valueOf(mListData.get(0).get("fid").toString()),
                                Integer.valueOf(mListData.get(0).get("tid").toString()),
                                context);
                    }
                    // Updates the clicked view directly instead of calling notifyDataSetChanged;
                    // the icon and label follow the already-flipped collectionStatus, before any
                    // server reply.
                    if (!collectionStatus) {
                        T.showShort(context, "取消收藏");
                        collectionDra = context.getResources().getDrawable(R.drawable.ask_expert_nocollection);
                        collectionDra.setBounds(0, 0, collectionDra.getMinimumWidth(), collectionDra
                                .getMinimumHeight());
                        ((TextView) v).setCompoundDrawables(null, collectionDra, null, null);
                        ((TextView) v).setText("收藏");
                    } else {
                        T.showShort(context, "收藏成功");
                        collectionDra = context.getResources().getDrawable(R.drawable.ask_expert_collection);
                        collectionDra.setBounds(0, 0, collectionDra.getMinimumWidth(), collectionDra
                                .getMinimumHeight());
                        ((TextView) v).setCompoundDrawables(null, collectionDra, null, null);
                        ((TextView) v).setText("已收藏");
                    }
                } else {
                    context.setListener();
                    context.overlay(LoginInActivity.class);
                }
            }
        });
        // Re-parses the group's pictures at click time and passes every realpath, in order, with
        // the tapped index so the pager opens on that picture.
        holdView.infoPics.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                List<Map<String, Object>> pics = JsonUtil.getlistForJson(mListData.get(curPosition).get("pic").toString());
                int picsSize = pics.size();
                String[] picArray = new String[picsSize];
                for (int i = 0; i < pics.size(); i++) {
                    picArray[i] = (String) pics.get(i).get("realpath");
                }
                Intent intent = new Intent(context, PhotoPagerActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("array", picArray);
                context.startActivity(intent);
            }
        });
        return (convertView);
    }

    /**
     * Overwritten by each getChildView call with the parsed follow-ups of the group being bound,
     * so its contents belong to the most recently bound group.
     */
    private List<Map<String, Object>> depthAskList = new ArrayList<Map<String, Object>>();

    /**
     * 取得子项Item视图
     */
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Unlike getChildrenCount this does not guard a missing depthAskList key; it relies on
        // that method having reported children for the group.
        depthAskList = JsonUtil.getlistForJson(mListData.get(groupPosition).get("depthAskList").toString());

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_question_comment_asked, null);
            viewHolder.askedSubject = (TextView) convertView.findViewById(R.id.info_asked_subject);
            viewHolder.askedPics = (TabGridView) convertView.findViewById(R.id.info_asked_pics);
            viewHolder.line1 = convertView.findViewById(R.id.line1);
            viewHolder.line2 = convertView.findViewById(R.id.line2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final copy of the child index used by the picture grid's click handler.
        final int curPosition = childPosition;
        // 保留本组的追问列表，点击时不受其他组刷新的影响
        final List<Map<String, Object>> childAskList = depthAskList;
        try {
            String name = depthAskList.get(childPosition).get("created_username").toString();
            String content = depthAskList.get(childPosition).get("content").toString();
            String time = depthAskList.get(childPosition).get("created_time").toString();

            // Renders as name, colon, content, space and time, with the name in green and the time
            // styled in the sub-text colour.
            viewHolder.askedSubject.setText(setTextStyleBoldAndGreen(name, ":" + content + " ", time));

            List<Map<String, Object>> pics = JsonUtil.getlistForJson
                    (depthAskList.get(childPosition).get("pic").toString());
            viewHolder.askedPics.setAdapter(new GridViewAdapter(context, pics));
            // The last follow-up in a group shows line2 instead of line1, marking the end of that
            // group's block.
            if (childPosition == (depthAskList.size() - 1)) {
                viewHolder.line1.setVisibility(View.GONE);
                viewHolder.line2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.line2.setVisibility(View.GONE);
                viewHolder.line1.setVisibility(View.VISIBLE);
            }
            viewHolder.askedPics.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    T.showLong(context, "哈哈");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after the try block so the grid opens the pager even when binding above threw; it
        // reads pictures from the captured childAskList at curPosition, not from the shared field.
        viewHolder.askedPics.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Map<String, Object>> pics = JsonUtil.getlistForJson(childAskList.get(curPosition).get("pic").toString());
                int picsSize = pics.size();
                String[] picArray = new String[picsSize];
                for (int i = 0; i < pics.size(); i++) {
                    picArray[i] = (String) pics.get(i).get("realpath");
                }
                Intent intent = new Intent(context, PhotoPagerActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("array", picArray);
                context.startActivity(intent);
            }
        });
        return (convertView);
    }

    /**
     * Child row holder: the follow-up text, its picture grid and two dividers toggled by position.
     */
    class ViewHolder {
        TextView askedSubject;
        TabGridView askedPics;
        View line1, line2;
    }

    /**
     * Group row holder; the askedList and line2 views are only hidden for group 0 and are not
     * filled by this adapter.
     */
    static final class HoldView {
        ImageView avatar;
        TextView accepted;
        ImageView accept;
        AdjustListView askedList;
        TextView userName;
        TextView variety;
        TextView infoSubject;
        TabGridView infoPics;
        TextView answerTime;
        TextView replies;
        TextView agreeNum;
        TextView askedNum;
        TextView userAddress;
        View line2;
        TextView collection;
        ImageView identity;
        TextView level;
    }

    /**
     * Children report selectable so the list can deliver clicks on follow-up rows.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * data数据更新后进行的操作
     */
    @Override
    public void notifyDataSetChanged() {
        // After the base refresh every group is expanded again, so follow-ups are always shown and
        // new groups appended by addItemLast open immediately.
        super.notifyDataSetChanged();
        for (int i = 0; i < mListData.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * 收藏問題
     * */
    public void setCollection() {
        if (!collectionStatus) {
            collectionStatus = true;
            T.showLong(context, "已收藏");
        } else {
            collectionStatus = false;
            T.showLong(context, "已取消收藏");
        }
        notifyDataSetChanged();
    }

    /**
     * Inner class so it can use the outer screenWidth and mImageFetcher; its own context field
     * shadows the activity field.
     */
    class GridViewAdapter extends android.widget.BaseAdapter {
        private List<Map<String, Object>> pics;
        private Context context;
        private Integer[] imgs = {R.drawable.distribution_management,
                R.drawable.distribution_management, R.drawable.distribution_management,
                R.drawable.distribution_management};

        public GridViewAdapter(Context context, List<Map<String, Object>> pics) {

            this.pics = pics;
            this.context = context;
        }

        /**
         * The list passed in must be non-null, since the count is taken from it directly.
         */
        public int getCount() {
            return pics.size();
        }

        public Object getItem(int position) {
            return pics.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(context);
                // Each cell is square at 26% of the screen width, truncated to whole pixels: on a
                // 1080-pixel display that is 280.8, so 280 by 280.
                imageView.setLayoutParams(new AbsListView.LayoutParams((int) (new Float(screenWidth)
                        * 0.26), (int) (new Float(screenWidth) * 0.26)));
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView = (ImageView) convertView;
            }

            // Loaded on every call, including recycled cells, so a reused ImageView is pointed at
            // the new position's path.
            mImageFetcher.loadImage(pics.get(position).get("path").toString(), imageView);
            return imageView;
        }
    }

    /**
     * Span ranges come from the joined parts: name "ab", text2 ":xy " and time "9:30" give "ab:xy
     * 9:30" of length 10, with green on 0 to 2 and the time styling on 6 to 10.
     */
    private SpannableString setTextStyleBoldAndGreen(String text, String text2, String text3) {
        SpannableString spannableString = new SpannableString(text + text2 + text3);
        setSpannableStringStyleBold(spannableString, (text + text2).length(),
                spannableString.length());
        setSpannableStringColor(spannableString, 0, text.length(), context.getResources().getColor(
                R.color.green_2));
        setSpannableStringColor(spannableString, (text + text2).length(), spannableString.length(),
                context.getResources().getColor(R.color.text_sub));
        return spannableString;
    }

    private SpannableString setSpannableStringStyleBold(SpannableString spannableString, int start,
                                                        int end) {
        // Applies a normal-weight StyleSpan and a 14 dip absolute size to the range; the true flag
        // makes the size device-independent.
        StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
        spannableString.setSpan(styleSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), start, end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString setSpannableStringColor(SpannableString spannableString, int start,
                                                    int end, int color) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Inclusive-exclusive spans cover start up to but not including end, so the colour stops
        // exactly at end.
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
