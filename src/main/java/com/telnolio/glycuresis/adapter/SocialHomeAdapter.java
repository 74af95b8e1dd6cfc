/*
 * Feeds a RecyclerView with a mixed list of SocialHomeBean items, showing each as a user post, an
 * ad, a row of topics or an article video, chosen by the item's class string. getViewType turns
 * that string into a type number, and OnCreateViewHolder builds the matching holder, whose
 * anonymous setData fills the views and wires the clicks. Clicks lead to private helpers that open
 * other screens or send follow and like requests. On success those helpers change the bean and the
 * shown views in place. The one stored context serves them all and is cast to an Activity type on
 * the like and gallery paths.
 */
package com.telnolio.glycuresis.adapter;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SocialHomeBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.mission.LinkRouter;
import com.telnolio.glycuresis.mission.TaskReporter;
import com.telnolio.glycuresis.customview.ExpandOrCollapseTextView;
import com.telnolio.glycuresis.customview.NineGridTestLayout;
import com.telnolio.glycuresis.customview.RatioImageView;
import com.telnolio.glycuresis.customview.RoundImageView;
import com.telnolio.glycuresis.customview.SelectableClickableSpan;
import com.telnolio.glycuresis.customview.SpanTouchMovementMethod;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.GalleryActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.CommentDetialActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.TopicDetailActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.TopicsListActivity;
import com.telnolio.glycuresis.ui.mian.part_home.KnowledgeActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DateUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialHomeAdapter extends RecyclerArrayAdapter<SocialHomeBean> {

	/**
	 * Used for resources, intents and image loading in every holder and helper. A successful like
	 * casts it to Activity and the gallery casts it to FragmentActivity, so it must be such an
	 * instance for those paths.
	 */
	private Context context;

	public SocialHomeAdapter( Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getViewType(int position) {

		// With no data the type is 0, the same as an unknown class string, and so falls to the
		// post holder.
		if (getAllData() == null) {
			return 0;
		}
		// Example: an item whose class string is "article" gets 4 and so the video holder, while a
		// null or unmatched string gets 0.
		String classStr = getAllData().get(position).getClassStr();
		if ("news".equals(classStr)) {
			return 1;
		} else if ("ad".equals(classStr)) {
			return 2;
		} else if ("hot".equals(classStr)) {
			return 3;
		} else if ("article".equals(classStr)) {
			return 4;
		}

		return 0;
	}

	@Override
	public BaseViewHolder<SocialHomeBean> OnCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder<SocialHomeBean> viewHolder;
		// Type 1 falls through into default, so 0, 1 and every number without its own case bind as
		// a post.
		switch (viewType) {
		case 3:
			viewHolder = new TopicViewHolder(parent) {
				@Override
				public void setData(final SocialHomeBean data) {
					super.setData(data);
					// Image URLs are gathered in topic order, so the index given to onImageClick
					// maps straight back into topicList.
					ArrayList<String> mImgList = new ArrayList<String>();
					final List<SocialHomeBean.TopicBean> topicList = data.getData();
					for (int j = 0; j < topicList.size(); j++) {
						mImgList.add(topicList.get(j).getImage_home());
					}
					nineGrid.setUrlList(mImgList);
					nineGrid.setOnClickImageListener(new NineGridTestLayout.OnClickImageListener() {

						@Override
						public void onImageClick(RatioImageView view, int i, String url, ArrayList<String> urlList) {
							// Example: tapping the third image gives i = 2 and opens
							// topicList.get(2).
							openTopicDetail(topicList.get(i));
						}
					});

					moreTopic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityJumper.startActivityAfterLogin(context, new Intent(context, TopicsListActivity.class));
						}
					});
				}
			};
			break;
		case 4:
			viewHolder = new VideoViewHolder(parent) {
				@Override
				public void setData(final SocialHomeBean data) {
					super.setData(data);
					title.setText(data.getTitle());
					// The count is shown with a fixed suffix meaning that many people have watched
					// it.
					readNumber.setText(data.getReading_number()+ "人已看");
					praise.setText(DateUtils.formatCount(data.getLike_count(), context.getString(R.string.praise)));

					// Articles keep their like flag in Is_like, apart from the Like_status used by
					// posts, and likeArticle toggles this one.
					if (data.getIs_like() == 1) {
						praise.setTextColor(context.getResources().getColor(R.color.value_05d380));
						praiseIcon.setImageResource(R.mipmap.new_ic_home_tyq_greated);
					} else {
						praise.setTextColor(context.getResources().getColor(R.color.value_666666));
						praiseIcon.setImageResource(R.mipmap.new_ic_home_tyq_great);
					}

					videoPlayer.a(data.getVideo(), "", 1);
					ImageUtils.loadImage(context, videoPlayer.au, data.getImage_video());
					praiseLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The holder's own icon and text views are passed so the success
							// callback can update them without rebinding the item.
							likeArticle(data, praiseIcon, praise);
						}
					});

					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openKnowledge(data);
						}
					});
				}
			};
			break;
		case 2:
			viewHolder = new AdViewHolder(parent) {
				@Override
				public void setData(final SocialHomeBean data) {
					super.setData(data);
					title.setText(data.getName());
					productName.setText(data.getGoods_name());
					productPrice.setText(data.getGoods_price());
					ImageUtils.loadRoundImage(context, productImage, data.getImage_url(), R.mipmap.conversation_default_image_corner_big, DensityUtils.dp2px(context, 6.0F));
					// The product block shows only when the ad type is 7, and any other type hides
					// it.
					productLayout.setVisibility(data.getType() == 7 ? View.VISIBLE : View.GONE);

					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Login_limit equal to 1 becomes a boolean and goes with the type,
							// info, image and title, so LinkRouter decides where the ad leads.
							LinkRouter.openByCode(context, data.getLogin_limit() == 1, data.getType(), data.getInfo(), data.getImage_url(), data.getTitle());
						}
					});
				}
			};
			break;
		case 1:
		default:
			viewHolder = new SocialViewHolder(parent) {
				@Override
				public void setData(final SocialHomeBean data) {
					super.setData(data);
					name.setText(data.getNick_name());
					label.setText(data.getLabel());

					// INVISIBLE keeps the button's space in the row, so hiding it when Is_self is
					// 1 does not shift the other views.
					if (data.getIs_self() == 1) {
						attention.setVisibility(View.INVISIBLE);
					} else {
						attention.setVisibility(View.VISIBLE);
					}

					// Focus_status 0 shows the follow image and any other value the followed
					// image; focusUser later rewrites this value on every item by the same author.
					if (data.getFocus_status() == 0) {
						attention.setBackgroundResource(R.mipmap.new_btn_home_tyq_related);
					} else {
						attention.setBackgroundResource(R.mipmap.new_btn_home_tyq_followed);
					}

					// Hands the state saved by onStateChanged below back to the view before the
					// text is bound.
					content.setList(data.getText_status());
					bindText(content, data);

					readNumber.setText(data.getRead_count() );

					comment.setText(DateUtils.formatCount(data.getComment_count(), context.getString(R.string.comment)));
					praise.setText(DateUtils.formatCount(data.getLike_count(), context.getString(R.string.praise)));
					ImageUtils.loadImageWithPlaceholder(context, avatar, data.getHead_url(), R.mipmap.ic_m_head_156);
					ImageUtils.loadImage(context, verifiedIcon, data.getRank());
					// 1 and 2 show their icon. 3, 0, or any other value hides it.
					switch (data.getSex()) {
						case 1:
							genderIcon.setVisibility(View.VISIBLE);
							genderIcon.setImageResource(R.mipmap.ic_avatar_boy);
							break;
						case 2:
							genderIcon.setVisibility(View.VISIBLE);
							genderIcon.setImageResource(R.mipmap.ic_avatar_girl);
							break;
						case 3:
						default:
							genderIcon.setVisibility(View.GONE);
							break;
					}
					if (data.getLike_status() == 1) {
						praise.setTextColor(context.getResources().getColor(R.color.value_05d380));
						praiseIcon.setImageResource(R.mipmap.new_ic_home_tyq_greated);
					} else {
						praise.setTextColor(context.getResources().getColor(R.color.value_666666));
						praiseIcon.setImageResource(R.mipmap.new_ic_home_tyq_great);
					}

					// Both lists are built in the same order: thumbnails fill the grid and
					// full-size URLs go to the gallery, so an index from the grid picks the same
					// image in both.
					final ArrayList<String> thumbnailList = new ArrayList<String>();
					final ArrayList<String> mImgList = new ArrayList<String>();
					final List<SocialHomeBean.ImageBean> images = data.getImages();
					for (int j = 0; j < images.size(); j++) {
						thumbnailList.add(images.get(j).getImage_url_resize());
						mImgList.add((images.get(j)).getImage_url());
					}

					nineGrid.setOneImgForceWide(data.getIs_official());
					nineGrid.setUrlList(thumbnailList);
					avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openHomepage(data);
						}
					});
					name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openHomepage(data);
						}
					});
					attention.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							focusUser(data);
						}
					});

					content.setOnContentClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// getLayoutPosition is read when the tap happens, not when the item
							// was bound, so the position sent is current even after items move.
							openCommentDetail(getLayoutPosition(), data, false);
						}
					});
					content.setOnExpandOrCollapseListener(new ExpandOrCollapseTextView.OnExpandOrCollapseListener() {
						@Override
						public void onStateChanged(int state) {
							// Storing the state on the bean lets the next setData for this item
							// restore it through setList above.
							data.setText_status(state);
						}

						@Override
						public void onExpandClick() {
							openCommentDetail(getLayoutPosition(), data, false);
						}
					});

					nineGrid.setOnClickImageListener(new NineGridTestLayout.OnClickImageListener() {
						@Override
						public void onImageClick(RatioImageView view, int i, String url, ArrayList<String> urlList) {
							openGallery(i, mImgList, nineGrid);
						}
					});

					commentLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The true flag marks an open from the comment button; the content,
							// expand and whole-row taps pass false.
							openCommentDetail(getLayoutPosition(), data, true);
						}
					});
					praiseLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							likeDynamic(data, praiseIcon, praise);
						}
					});

					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openCommentDetail(getLayoutPosition(), data, false);
						}
					});
				}
			};
			break;
		}
		return viewHolder;
	}

	/**
	 * The touch movement method is set before the text so the mention spans built below can
	 * receive taps, then the text is styled at size 15 with a fixed color.
	 */
	private void bindText(ExpandOrCollapseTextView content, SocialHomeBean data) {
		String text = data.getNews();
		content.setMovementMethod(new SpanTouchMovementMethod());
		SpannableStringBuilder spannedWord = buildMentionText(text, data);
		content.setContentStyled(spannedWord, TextView.BufferType.SPANNABLE, 15.0F, context.getResources().getColor(R.color.value_121212));
	}

	/**
	 * 构造评论的文本,其中包括@人的高亮功能
	 */
	private SpannableStringBuilder buildMentionText(String text, final SocialHomeBean data) {
		// Matches are searched in the plain text while spans go into the builder; both share the
		// same indices because nothing is inserted.
		SpannableStringBuilder contentText = new SpannableStringBuilder();
		contentText.append(text);
		List<SocialHomeBean.AtUserIdBean> userList = data.getAt_json();
		// With no mention list the text comes back with no spans.
		if (null != userList && userList.size() > 0) {
			for (int j = 0; j < userList.size(); j++) {
				final SocialHomeBean.AtUserIdBean user = userList.get(j);
				String nickName = user.getNick_name();
				int terminal = nickName.length();
				int origin = 0;
				// Example: nickname "Ann" in "Ann met Ann" matches at 0, gets a span over 0 to 3,
				// resumes at 3, matches at 8, spans 8 to 11, resumes at 11 and then finds nothing.
				int startIndex = text.indexOf(nickName, origin);
				while (startIndex != -1) {
					// When a later user's name overlaps a range already spanned, the first span
					// found there is removed, so the later mention wins that text.
					SelectableClickableSpan[] spans = contentText.getSpans(startIndex, startIndex + terminal, SelectableClickableSpan.class);
					if (spans != null && spans.length > 0) {
						contentText.removeSpan(spans[0]);
					}
					contentText.setSpan(
							new SelectableClickableSpan(context.getResources().getColor(R.color.green_05d380),
									context.getResources().getColor(R.color.green_05d380),
									context.getResources().getColor(R.color.green_3005d380)) {
								@Override
								public void onClick(View widget) {
									// Each tap logs two tracking events, then opens that mentioned
									// user's homepage with the id and role from the mention entry.
									AnalyticsUtils.onEvent(context, "105_001009", null);
									EventTracker.markClick(context, "008-01-09");
									Intent intent = new Intent(context, HomepageActivity.class);
									intent.putExtra("user_id", user.getUser_id());
									intent.putExtra("role_type", user.getRole_type_ed());
									ActivityJumper.startActivityAfterLogin(context, intent);
								}

								@Override
								public void updateDrawState(TextPaint textPaint) {
									super.updateDrawState(textPaint);
									// Text is drawn in the span's start color, and its background
									// takes the color field only while pressed, otherwise
									// transparent; the underline is turned off.
									textPaint.setColor(this.start);
									textPaint.bgColor = (this.pressed ? this.color
											: context.getResources().getColor(R.color.transparent));
									textPaint.setUnderlineText(false);
								}
							},
							startIndex, startIndex + terminal, 0);
					// Searching resumes right after the match, so each occurrence gets its own
					// span and the loop ends when indexOf returns -1.
					origin = startIndex + terminal;
					startIndex = text.indexOf(nickName, origin);
				}
			}
		}
		return contentText;
	}

	/**
	 * Opens the author's homepage with their role and user id as extras, and serves both the
	 * avatar tap and the name tap.
	 */
	private void openHomepage(SocialHomeBean data) {
		EventTracker.markClick(context, "004-25");
		Intent intent = new Intent(context, HomepageActivity.class);
		intent.putExtra("role_type", data.getRole_type());
		//这个是 他人user_id
		intent.putExtra("user_id", data.getUser_id());

		ActivityJumper.startActivityAfterLogin(context, intent);

	}

	private void focusUser(final SocialHomeBean data) {
		EventTracker.markClick(context, "004-25");
		// A logged-out user is sent to registration and no request is made.
		if (User.getInstance().isLogout()) {
			ActivityJumper.startRegisteredActivity(context);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// Ids are joined with an empty string because the parameter map holds only strings.
		params.put("followed_user_id", data.getUser_id() + "");
		params.put("role_type", "0");
		params.put("role_type_ed", data.getRole_type() + "");
		//1参与关注，2.取消关注
		params.put("focus", data.getFocus_status() == 0 ? "1" + "" : "2" + "");

		// Sent through HttpHelper.getParams, while both like requests use postBody.
		HttpHelper.getParams("https://api.sugarcare.example/friend/dynamics/focus", params, new TipsHttpCallback() {
			@Override
			public void onSuc(Object o) {
				String response = (String) o;
				handleResponseStatus(response);

			}

			public void handleResponseStatus(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONObject result = json.getJSONObject("result");
					// The focus_status returned by the server is stored rather than a local
					// toggle, so the list shows what the server reports.
					int s = result.getInt("focus_status");
					// Every item by the same user is updated, since one author can have several
					// posts in the list. The notified position is one past the index in getAllData().
					for (int i = 0; i < getAllData().size(); i++) {
						SocialHomeBean item = getAllData().get(i);
						if (item.getUser_id() == data.getUser_id()) {
							item.setFocus_status(s);
							notifyItemChanged(i+1);
						}
					}
				} catch (JSONException e1) {
					// A malformed response is only logged, and no item changes.
					e1.printStackTrace();
				}

			}

			@Override
			public void onErr(Throwable t, boolean iosDataError) {
			}
		});
	}

	private void likeDynamic(final SocialHomeBean data, final ImageView iconLike, final TextView numLike) {
		EventTracker.markClick(context, "004-25");
		if (User.getInstance().isLogout()) {
			ActivityJumper.startRegisteredActivity(context);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		//主题id
		params.put("nc_id", data.getNews_id() + "");
		//帖子对应的user_id
		params.put("liked_user_id", data.getUser_id() + "");
		params.put("role_type", "0");
		params.put("role_type_ed", data.getRole_type() + "");
		params.put("type", "0");
		// Asks for the opposite of the current state: "0" when the post is liked, "1" when it is
		// not.
		params.put("is_like", data.getLike_status() == 1 ? "0" + "" : "1" + "");

		HttpHelper.postBody("https://api.sugarcare.example/friend/dynamics/doLike", params, new TipsHttpCallback() {

			@Override
			public void onSuc(Object o) {
				String response = (String) o;
				handleResponseStatus(response);
			}

			public void handleResponseStatus(String response) {
				// The response text is not read; any success flips the local flag, and the count
				// and icon follow from it.
				data.setLike_status((data.getLike_status() == 1) ? 0 : 1);

				if (data.getLike_status() == 1) {
					iconLike.setImageResource(R.mipmap.new_ic_home_tyq_greated);
					// Example: a count of 4 becomes 5 on liking; unliking from 1 gives 0, which
					// shows the fixed like label instead of a number.
					data.setLike_count(data.getLike_count() + 1);
					numLike.setText(data.getLike_count() + ""); // 喜欢数加1
					numLike.setTextColor(context.getResources().getColor(R.color.value_05d380));
					// Liking reports task 25, which needs the context cast to Activity.
					TaskReporter.getInstance().submitTask(25, (Activity) context);
				} else {
					iconLike.setImageResource(R.mipmap.new_ic_home_tyq_great);
					numLike.setTextColor(context.getResources().getColor(R.color.value_666666));
					data.setLike_count(data.getLike_count() - 1);
					if (data.getLike_count() == 0) {
						numLike.setText("赞");
					} else {
						numLike.setText(data.getLike_count() + "");
					}
				}

			}

			@Override
			public void onErr(Throwable t, boolean iosDataError) {
			}
		});
	}

	/**
	 * 打开图集视图
	 *
	 * @param index   点击图片的索引
	 * @param mImgList 要展示图片的url
	 */
	private void openGallery(int index, ArrayList<String> mImgList, NineGridTestLayout nineGrid) {
		// Bitmaps already shown in the grid are passed through the static
		// NineGridTestLayout.imageMap rather than the intent, and the ID extra carries the tapped
		// index.
		Intent intent = new Intent(context, GalleryActivity.class);
		intent.putStringArrayListExtra("list", mImgList);
		NineGridTestLayout.imageMap = nineGrid.getBitmaps();
		intent.putExtra("ID", index);
		// Started with plain startActivity; the enter animation that follows needs the context to
		// be a FragmentActivity.
		context.startActivity(intent);
		((FragmentActivity) context).overridePendingTransition(R.anim.activity_photo_enter, -1);
	}
	/**
	 * Opens the post's detail screen with the adapter position, the post id and whether to start
	 * at the comments, plus fixed extras: type 99, from 600 and from_circle true.
	 */
	private void openCommentDetail(int index, SocialHomeBean data, boolean isComment) {
		EventTracker.markClick(context, "004-25");
		Intent intent = new Intent(context, CommentDetialActivity.class);
		intent.putExtra("from_circle", true);
		intent.putExtra("type", 99);
		intent.putExtra("position", index);
		intent.putExtra("newsId", data.getNews_id());
		intent.putExtra("comment", isComment);
		intent.putExtra("from", 600);
		ActivityJumper.startActivityAfterLogin(context, intent);
	}

	/**
	 * Opens one topic's screen with its id as the only extra.
	 */
	private void openTopicDetail(SocialHomeBean.TopicBean data) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("topic_id", data.getId() );
		ActivityJumper.startActivityAfterLogin(context, intent);
	}

	/**
	 * Follows the same flow as likeDynamic for article items, but sends only the article id and
	 * flips Is_like instead of Like_status.
	 */
	private void likeArticle(final SocialHomeBean data, final ImageView iconLike, final TextView numLike) {
		if (User.getInstance().isLogout()) {
			ActivityJumper.startRegisteredActivity(context);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("article_id", data.getId() + "");

		HttpHelper.postBody("http://api.sugarcare.example/webapp/Articlemanagementindex/do_like", params, new TipsHttpCallback() {

			@Override
			public void onSuc(Object o) {
				String response = (String) o;
				handleResponseStatus(response);
			}

			public void handleResponseStatus(String response) {
				// Success alone flips the flag; the response text is not read.
				data.setIs_like((data.getIs_like() == 1) ? 0 : 1);

				if (data.getIs_like() == 1) {
					iconLike.setImageResource(R.mipmap.new_ic_home_tyq_greated);
					data.setLike_count(data.getLike_count() + 1);
					numLike.setText(data.getLike_count() + ""); // 喜欢数加1
					numLike.setTextColor(context.getResources().getColor(R.color.value_05d380));
					TaskReporter.getInstance().submitTask(25, (Activity) context);
				} else {
					iconLike.setImageResource(R.mipmap.new_ic_home_tyq_great);
					numLike.setTextColor(context.getResources().getColor(R.color.value_666666));
					// Example: unliking at a count of 1 leaves 0 and shows the fixed like label.
					data.setLike_count(data.getLike_count() - 1);
					if (data.getLike_count() == 0) {
						numLike.setText("赞");
					} else {
						numLike.setText(data.getLike_count() + "");
					}
				}

			}

			@Override
			public void onErr(Throwable t, boolean iosDataError) {
			}
		});
	}

	/**
	 * Opens the knowledge screen by the item's classification id, not by its own id.
	 */
	private void openKnowledge(SocialHomeBean data) {
		KnowledgeActivity.start(context, data.getClassification_id());
	}

	/**
	 * Finds every view of a post row once at creation. The fields are public so the anonymous
	 * subclass in OnCreateViewHolder can bind them.
	 */
	private static class SocialViewHolder extends BaseViewHolder<SocialHomeBean> {

		public TextView name;
		public TextView label;
		public TextView attention;
		public ExpandOrCollapseTextView content;
		public TextView readNumber;
		public TextView comment;
		public TextView praise;
		public RoundImageView avatar;
		public ImageView verifiedIcon;
		public ImageView genderIcon;
		public ImageView praiseIcon;
		public LinearLayout commentLayout;
		public LinearLayout praiseLayout;
		public NineGridTestLayout nineGrid;

		SocialViewHolder(ViewGroup parent) {
			super(parent, R.layout.item_home_social);
			name = (TextView) $(R.id.tv_name);
			label = (TextView) $(R.id.tv_label);
			attention = (TextView) $(R.id.tv_attention);
			content = (ExpandOrCollapseTextView) $(R.id.tv_content);

			readNumber = (TextView) $(R.id.tv_read_number);
			comment = (TextView) $(R.id.tv_comment);
			praise = (TextView) $(R.id.tv_praise);

			avatar = (RoundImageView) $(R.id.iv_avatar);
			verifiedIcon = (ImageView) $(R.id.iv_img_verified);
			genderIcon = (ImageView) $(R.id.iv_gender);
			nineGrid = (NineGridTestLayout) $(R.id.layout_nine_grid);
			praiseIcon = (ImageView) $(R.id.iv_praise);
			commentLayout = (LinearLayout) $(R.id.layout_comment);
			praiseLayout = (LinearLayout) $(R.id.layout_praise);
		}
	}

	/**
	 * Finds the views of an ad row: a title and a product block with name, price and image.
	 */
	private static class AdViewHolder extends BaseViewHolder<SocialHomeBean> {
		public TextView title;
		public TextView productName;
		public TextView productPrice;
		public ImageView productImage;
		public LinearLayout productLayout;

		AdViewHolder(ViewGroup parent) {
			super(parent, R.layout.item_home_ad);
			title = (TextView) $(R.id.tv_title);
			productName = (TextView) $(R.id.tv_product_name);
			productPrice = (TextView) $(R.id.tv_product_price);
			productImage = (ImageView) $(R.id.iv_product);
			productLayout = (LinearLayout) $(R.id.layout_product);
		}
	}

	/**
	 * Finds the views of a topics row: the image grid and the link to the full topic list.
	 */
	private static class TopicViewHolder extends BaseViewHolder<SocialHomeBean> {
		public TextView moreTopic;
		public NineGridTestLayout nineGrid;

		TopicViewHolder(ViewGroup parent) {
			super(parent, R.layout.item_home_topic);
			moreTopic = (TextView) $(R.id.tv_more_topic);
			nineGrid = (NineGridTestLayout) $(R.id.layout_nine_grid);
		}
	}

	/**
	 * Finds the views of an article video row: the title, read count, like controls and the
	 * JzvdStd player.
	 */
	public static class VideoViewHolder extends BaseViewHolder<SocialHomeBean> {
		public TextView title;
		public TextView readNumber;
		public TextView praise;
		public ImageView praiseIcon;
		public JzvdStd videoPlayer;
		public LinearLayout praiseLayout;

		VideoViewHolder(ViewGroup parent) {
			super(parent, R.layout.item_home_video);
			title = (TextView) $(R.id.tv_title);
			readNumber = (TextView) $(R.id.tv_read_number);
			praise = (TextView) $(R.id.tv_praise);
			praiseIcon = (ImageView) $(R.id.iv_praise);
			videoPlayer = (JzvdStd) $(R.id.videoplayer);
			praiseLayout = (LinearLayout) $(R.id.layout_praise);
		}
	}

}
