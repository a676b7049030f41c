/*
 * Feeds a list view with a member's wishes and picks one of three row layouts from the restype of
 * each wish's first resource. Restype "1" gives a video row with thumbnail, title and duration,
 * "2" gives a photo row, and anything else gives a text-only row. getItemViewType and getView make
 * the same choice, so the convertView the list hands back always has the layout getView expects;
 * otherwise the cast of the view's tag to a holder class would fail. Each layout caches its child
 * views in a holder stored as the view's tag. Tapping a video thumbnail opens VideoPreviewActivity
 * with that video's URL.
 */
package com.weltevan.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.activitys.VideoPreviewActivity;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.beans.FriendWishlist;

import java.util.List;

public class PersonalHomePageAdapter_2 extends BaseAdapter {
    /**
     * Held by reference and may be null; getCount then reports 0, so the list never asks for a
     * row.
     */
    private List<FriendWishlist.Datas.Memberwishlist> wishes = null;
    private Context context = null;
    private LayoutInflater inflater = null;

    public PersonalHomePageAdapter_2(Context context,
            List<FriendWishlist.Datas.Memberwishlist> wishes) {
        this.context = context;
        this.wishes = wishes;
        // Built once from the constructor's context and reused for every row inflation.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return wishes == null ? 0 : wishes.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives a fresh placeholder Object instead of null when no list was supplied.
        return wishes == null ? new Object() : wishes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return wishes == null ? 0 : position;
    }

    @Override
    public int getViewTypeCount() {
        // One recycle pool per layout: text, video, photo. getItemViewType must only return values
        // from 0 to this count minus one, and its three results are 0, 1 and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The default 0 covers a null wish, a missing or empty resource list, a null first
        // resource, and any restype other than "1" or "2". For example, restype "3" or null yields
        // 0, which matches the text row getView builds for those cases.
        int result = 0;
        FriendWishlist.Datas.Memberwishlist myWish = wishes.get(position);
        if (myWish != null) {
            List<FriendWishlist.Datas.Memberwishlist.Memberwishreslist> memberwishreslist = myWish.memberwishreslist;
            if (memberwishreslist != null && !memberwishreslist.isEmpty()) {
                // Only the first resource decides the row type; any further resources in the list
                // are ignored here and in getView.
                FriendWishlist.Datas.Memberwishlist.Memberwishreslist memberwishreslist2 = memberwishreslist.get(0);
                if (memberwishreslist2 != null) {
                    String type = memberwishreslist2.restype;
                    if ("0".equals(type)) {
                        result = 0;
                    } else if ("1".equals(type)) {
                        result = 1;
                    } else if ("2".equals(type)) {
                        result = 2;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // Because getCount is 0 when wishes is null, this branch is the path taken in practice.
        if (wishes != null) {
            final FriendWishlist.Datas.Memberwishlist myWish = wishes.get(position);

            if (myWish != null) {
                // Starting at "0" sends wishes with no resources to the text layout. A null or
                // empty restype is also turned into "0" just below, so getView and getItemViewType
                // agree on those cases.
                String type = "0";
                if (myWish.memberwishreslist != null && !myWish.memberwishreslist.isEmpty()) {
                    FriendWishlist.Datas.Memberwishlist.Memberwishreslist memberwishreslist = myWish.memberwishreslist
                            .get(0);
                    if (memberwishreslist != null) {
                        type = memberwishreslist.restype;
                        if (type == null || "".equals(type)) {
                            type = "0";
                        }
                    }
                }

                // The outer test separates the two media layouts from the text layout in the else
                // branch. The inner tests then pick between video and photo.
                if ("1".equals(type)
                        || "2".equals(type)) {
                    if ("1".equals(type)) {
                        // Reusing convertView relies on getItemViewType having put this position
                        // in pool 1, so any recycled view is a video layout.
                        if (convertView != null) {
                            view = convertView;
                        } else {
                            view = inflater
                                    .inflate(
                                            R.layout.list_item_mine_my_trends_video,
                                            parent, false);
                        }

                        // The tag is null only on a freshly inflated view; a recycled view still
                        // carries the holder stored below, which saves repeated findViewById
                        // calls.
                        ViewHolderVideo viewHolderVideo = (ViewHolderVideo) view
                                .getTag();
                        if (viewHolderVideo == null) {
                            viewHolderVideo = new ViewHolderVideo();
                            viewHolderVideo.thumbnailView = (ImageView) view
                                    .findViewById(R.id.imageView_list_item_my_trends_photo);
                            viewHolderVideo.titleView = (TextView) view
                                    .findViewById(R.id.textView_list_item_my_trends_title);
                            viewHolderVideo.contentView = (TextView) view
                                    .findViewById(R.id.textView_list_item_my_trends_content);
                            viewHolderVideo.nickNameView = (TextView) view
                                    .findViewById(R.id.textView_list_item_my_trends_nick_name);
                            viewHolderVideo.dateView = (TextView) view
                                    .findViewById(R.id.textView_list_item_my_trends_date);
                            viewHolderVideo.durationView = (TextView) view
                                    .findViewById(R.id.textView_list_item_my_trends_duration);

                            view.setTag(viewHolderVideo);
                        }

                        if (myWish != null) {

                            // The first resource is non-null here, because type can only be "1"
                            // after it was read from a non-null first resource.
                            FriendWishlist.Datas.Memberwishlist.Memberwishreslist memberwishreslist = myWish.memberwishreslist
                                    .get(0);
                            FriendWishlist.Datas.Memberwishlist.Memberwishreslist.Videovo videovo = memberwishreslist.videovo;

                            // Stays empty when there is no video metadata, which sends the row to
                            // the placeholder branch below.
                            String photo = "";
                            if (videovo != null) {
                                photo = videovo.videoimg;
                            }
                            String content = myWish.wishcontent;
                            String nickName = myWish.usernickname;
                            String date = myWish.wishpublish;
                            String title = videovo != null ? videovo.videoname : null;
                            String duration = videovo != null ? videovo.videoduration : null;

                            if (!TextUtils.isEmpty(photo)) {
                                Log.i("ListViewAdapterMyTrends", "---->imageURL="
                                        + ApiType.URL_SERVER + photo);
                                // The full address is ApiType.URL_SERVER followed by the relative
                                // path stored on the video.
                                ImageLoader.getInstance().displayImage(
                                        ApiType.URL_SERVER + photo,
                                        viewHolderVideo.thumbnailView);
                            } else {
                                Log.i("ListViewAdapterMyTrends", "空的photo");
                                // The ImageView may be recycled from another row, so any load
                                // still pending for it is cancelled first. Without this, the old
                                // image could arrive after the placeholder is set and overwrite
                                // it.
                                ImageLoader.getInstance().cancelDisplayTask(viewHolderVideo.thumbnailView);
                                viewHolderVideo.thumbnailView.setImageResource(R.drawable.image_default_370_370);
                            }

                            // Content, title and duration are cleared when null, so a recycled row
                            // does not keep the previous wish's text. Nickname and date are only
                            // written when present.
                            if (content != null) {
                                viewHolderVideo.contentView.setText(content);
                            } else {
                                viewHolderVideo.contentView.setText("");
                            }

                            if (nickName != null) {
                                viewHolderVideo.nickNameView.setText(nickName);
                            }

                            if (date != null) {
                                viewHolderVideo.dateView.setText(date);
                            }

                            if (title != null) {
                                viewHolderVideo.titleView.setText(title);
                            } else {
                                viewHolderVideo.titleView.setText("");
                            }

                            if (duration != null) {
                                viewHolderVideo.durationView.setText(duration);
                            } else {
                                viewHolderVideo.durationView.setText("");
                            }

                            // A new listener is set on every bind. It captures this position's
                            // myWish, so a recycled thumbnail opens the video of the row it now
                            // shows.
                            viewHolderVideo.thumbnailView
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            // The first resource is read again at click time. A
                                            // missing video object ends the click without starting
                                            // anything.
                                            FriendWishlist.Datas.Memberwishlist.Memberwishreslist.Videovo clickedVideo = myWish.memberwishreslist
                                                    .get(0).videovo;
                                            if (clickedVideo == null) {
                                                return;
                                            }
                                            String videoPath = clickedVideo.videourl;
                                            Intent intent = new Intent(
                                                    context,
                                                    VideoPreviewActivity.class);
                                            Bundle bundle = new Bundle();
                                            // The video URL is passed unprefixed under the key
                                            // "video_path".
                                            bundle.putString("video_path",
                                                    videoPath);
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    });
                        }

                    } else if ("2".equals(type)) {
                        // Reuse relies on getItemViewType having put this position in pool 2, so
                        // any recycled view is a photo layout.
                        if (convertView != null) {
                            view = convertView;
                        } else {
                            view = inflater
                                    .inflate(
                                            R.layout.list_item_mine_my_trends_photo,
                                            parent, false);
                        }

                        // As with the video row, the holder is built only once per inflated view
                        // and then read back from the tag.
                        ViewHolderPhoto viewHolderPhoto = (ViewHolderPhoto) view
                                .getTag();
                        if (viewHolderPhoto == null) {
                            viewHolderPhoto = new ViewHolderPhoto();
                            viewHolderPhoto.photoView = (ImageView) view
                                    .findViewById(R.id.imageView_list_item_my_trends_photo);
                            viewHolderPhoto.contentView = (TextView) view
                                    .findViewById(R.id.textView_list_item_my_trends_content);
                            viewHolderPhoto.nickNameView = (TextView) view
                                    .findViewById(R.id.textView_list_item_my_trends_nick_name);
                            viewHolderPhoto.dateView = (TextView) view
                                    .findViewById(R.id.textView_list_item_my_trends_date);

                            view.setTag(viewHolderPhoto);
                        }

                        if (myWish != null) {
                            // The photo row reads the first resource's imgname directly; that
                            // resource is non-null because type "2" came from it.
                            String photo = myWish.memberwishreslist.get(0).imgname;
                            String content = myWish.wishcontent;
                            String nickName = myWish.usernickname;
                            String date = myWish.wishpublish;

                            // A load is started only for a non-empty image name, using the same
                            // server prefix as the video thumbnail. Otherwise the ImageView is not
                            // touched.
                            if (!TextUtils.isEmpty(photo)) {
                                Log.i("ListViewAdapterMyTrends", "----->图片的imageURL="
                                        + ApiType.URL_SERVER + photo);
                                ImageLoader.getInstance().displayImage(
                                        ApiType.URL_SERVER + photo,
                                        viewHolderPhoto.photoView);
                            }

                            // Each text field is written only when its value is non-null.
                            if (content != null) {
                                viewHolderPhoto.contentView.setText(content);
                            }

                            if (nickName != null) {
                                viewHolderPhoto.nickNameView.setText(nickName);
                            }

                            if (date != null) {
                                viewHolderPhoto.dateView.setText(date);
                            }

                        }
                    }
                } else {
                    // Reached for restype "0", null, empty or any value other than "1" or "2",
                    // and for wishes with no resource list.
                    Log.i("ListViewAdapterMyTrends", "---->type=0");
                    // Reuse relies on getItemViewType returning 0 for every case that reaches this
                    // branch.
                    if (convertView != null) {
                        view = convertView;
                    } else {
                        view = inflater.inflate(
                                R.layout.list_item_mine_my_trends_text, parent,
                                false);
                    }

                    ViewHolderText viewHolderText = (ViewHolderText) view
                            .getTag();
                    // The text layout has no image, so its holder caches only the three text
                    // views.
                    if (viewHolderText == null) {
                        viewHolderText = new ViewHolderText();
                        viewHolderText.contentView = (TextView) view
                                .findViewById(R.id.textView_list_item_my_trends_content);
                        viewHolderText.nickNameView = (TextView) view
                                .findViewById(R.id.textView_list_item_my_trends_nick_name);
                        viewHolderText.dateView = (TextView) view
                                .findViewById(R.id.textView_list_item_my_trends_date);

                        view.setTag(viewHolderText);
                    }

                    // myWish is already known to be non-null at this point.
                    if (myWish != null) {
                        String content = myWish.wishcontent;
                        String nickName = myWish.usernickname;
                        String date = myWish.wishpublish;

                        if (content != null) {
                            viewHolderText.contentView.setText(content);
                        }

                        if (nickName != null) {
                            viewHolderText.nickNameView.setText(nickName);
                        }

                        if (date != null) {
                            viewHolderText.dateView.setText(date);
                        }
                    }
                }
            }
        }

        // This is null only when the list is absent, a case getCount already excludes.
        return view;
    }

    /**
     * Caches the child views of the text layout; it is stored as the view tag and cast back in
     * getView.
     */
    class ViewHolderText {
        TextView contentView;
        TextView nickNameView;
        TextView dateView;

        private ViewHolderText() {}
    }

    /**
     * Caches the child views of the photo layout; it is stored as the view tag and cast back in
     * getView.
     */
    class ViewHolderPhoto {
        ImageView photoView;
        TextView contentView;
        TextView nickNameView;
        TextView dateView;

        private ViewHolderPhoto() {}
    }

    /**
     * Caches the child views of the video layout, including the extra title and duration views.
     */
    class ViewHolderVideo {
        ImageView thumbnailView;
        TextView titleView;
        TextView contentView;
        TextView nickNameView;
        TextView dateView;
        TextView durationView;

        private ViewHolderVideo() {}
    }
}
