/*
 * Shows an article's pictures in a swipeable pager that can be dragged away to close, with a
 * caption, comment count, collect icon, and share, like and comment actions. Startup reads the
 * article id from the intent and fetches the detail. A successful reply fills articleDetail, which
 * later actions read and update in place. Picture taps, save-picture requests, comment-count
 * updates and close commands arrive as EventBus events on the main thread. Each network action
 * checks connectivity first and reports results through toasts; most retry hooks call the same
 * method again.
 */
package com.brataren.pubbenefit.home.vc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.Callback;
import com.brataren.pubbenefit.cmmon.UserProfile;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.eventbus.CommentInfoEvent;
import com.brataren.pubbenefit.eventbus.SavePicMessage;
import com.brataren.pubbenefit.home.view.PicDetailViewPagerAdapter;
import com.brataren.pubbenefit.imageselect.view.FloatViewPager;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.util.DialogUtils;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.PermissionUtil;
import com.brataren.pubbenefit.util.SaveImageTask;
import com.brataren.pubbenefit.util.StringUtil;
import com.brataren.pubbenefit.util.UmengShareUtil;
import com.brataren.pubbenefit.util.UserInfo;
import com.brataren.pubbenefit.util.Util;
import com.brataren.pubbenefit.video.service.VideoListFService;
import com.brataren.pubbenefit.video.view.CommentDialog;
import com.brataren.pubbenefit.video.vo.ArticleDetailBean;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicDetailActivity extends AppBaseActivity
		implements View.OnClickListener, Callback,
		CommentDialog.OnSendListener {

	@InjectView(id = R.id.pager)
	FloatViewPager pager;

	@InjectView(id = R.id.loading_layout)
	private LoadingStateLayout loadingLayout;

	@InjectView(id = R.id.iv_right)
	ImageView ivRight;

	@InjectView(id = R.id.tv_des)
	TextView tvDes;

	@InjectView(id = R.id.rl_des)
	RelativeLayout rlDes;

	@InjectView(id = R.id.et_pl)
	EditText etComment;

	@InjectView(id = R.id.tv_pl_count)
	TextView tvCommentCount;

	@InjectView(id = R.id.icon_sc)
	ImageView iconCollect;

	@InjectView(id = R.id.layout_bottom)
	RelativeLayout layoutBottom;

	@InjectView(id = R.id.rootlayout)
	RelativeLayout rootLayout;

	@InjectView(id = R.id.top)
	FrameLayout topLayout;

	@InjectView(id = R.id.iv_empty)
	ImageView ivEmpty;

	/**
	 * Null until the first successful load; initPager creates it once, and later loads only notify
	 * it.
	 */
	PicDetailViewPagerAdapter pagerAdapter;
	private String articleId;
	/**
	 * Page the pager opens on. initData resets it to 0, and it is updated when a page is selected
	 * while the controls are showing.
	 */
	private int currentPosition;
	/**
	 * Mirrors the count shown on screen. It is loaded from the detail, replaced by
	 * CommentInfoEvent and incremented locally after a successful comment.
	 */
	private int commentCount;
	/**
	 * A result with this request code and RESULT_OK reruns initData, which reloads the detail.
	 */
	private static final int REQUEST_CODE_REFRESH = 107;
	private CommentDialog commentDialog;
	private String commentText;
	/**
	 * True while the pager is dragged off its rest position (percent > 0). It blocks the save
	 * popup and skips the slide-out transition in finish.
	 */
	private boolean zoomed;
	/**
	 * Index of the selected picture, read by the photo-tap handler to rebuild the caption.
	 */
	private int currentIndex;
	private PopupWindow popupWindow;
	private ArticleDetailBean articleDetail;
	private boolean showControls = true; //view toggle when click photo
	/**
	 * Its parity decides whether controls are hidden or shown. It starts at -1 so the first tap
	 * makes it 0 and hides them. Before any tap, Java's -1 % 2 is -1, not 0, so onPageSelected
	 * takes the show branch.
	 */
	private int tapCount = -1;
	/**
	 * URL used by the save task and the like-share path. It is set from the first picture, on page
	 * selection, and from each SavePicMessage.
	 */
	private String picUrl;
	/**
	 * Kept as a field so onRequestPermissionsResult can still read the share values after the
	 * permission dialog returns.
	 */
	private UserProfile shareParam;


	/**
	 * The id goes under the "articleId" extra, which initData reads back.
	 */
	public static void start(Context context, String id  ){
		Intent intent = new Intent();
		intent.setClass(context, PicDetailActivity.class);
		intent.putExtra("articleId", id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_detail);

		setupViews();
		setupListeners();

	}

	@Override
	protected void setupViews() {
		super.setupViews();
		autoInjectAllFields();
		initData();

	}

	public void initData() {
		// TYPE_NULL stops the soft keyboard from opening on this field; tapping it opens
		// CommentDialog instead.
		etComment.setInputType(InputType.TYPE_NULL);
		tvDes.setMovementMethod(ScrollingMovementMethod.getInstance());

		articleId = getIntent().getStringExtra("articleId");
		currentPosition = 0;

		loadDetail();
	}

	@Override
	protected void setupListeners() {
		super.setupListeners();

		//加载错误页
		loadingLayout.setStateClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.showLoading();
				loadDetail();
			}
		});
		//评论
		etComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked before login; a user who is not logged in is sent to
				// registration instead of the dialog.
				if (NetworkUtil.isNetworkAvailable(mContext)) {
					if (UserInfo.isLogin(mContext)) {
						commentDialog = new CommentDialog(mContext);
                        commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The first back press dismisses the dialog; both branches return
                                // false, so the key event is left unconsumed.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    dialog.dismiss();
                                    return false;
                                }
                                return false;
                            }                                                            
                        });
						// The dialog reports typed text back through sendComment on this activity.
						commentDialog.setListener(PicDetailActivity.this);
						commentDialog.show();
					} else {
						RegisterActivity.start(PicDetailActivity.this);
					}
				} else {
					showToast(getResources().getString(R.string.warning_network_none));
				}
			}
		});


		pager.setPositionListener(new FloatViewPager.OnPositionChangeListener() {
			@Override
			public void onPositionChange(int initTop, int nowTop, float percent) {
				// Drag progress fades the overlays five times faster than the drag itself: percent
				// 0.1 gives ratio 0.5 and alpha 0.5, and any percent from 0.2 up gives alpha 0.
				float ratio = Math.min(5.0f * percent, 1.0f);
				float alpha = 1 - ratio;
				rlDes.setAlpha(alpha);
				topLayout.setAlpha(alpha);
				layoutBottom.setAlpha(alpha);

				zoomed = percent > 0;
			}

			@Override
			public void onFlingOutFinish() {
				// A completed fling-out closes the screen through the overridden finish, where
				// zoomed is already true.
				finish();
			}
		});
	}

	@Override
	public void finish() {

		super.finish();
		// After a drag, finish keeps the default exit transition and does not apply the slide-out.
		if (!zoomed) {
			overridePendingTransition(0, R.anim.slide_out_right);
		}
	}


	/**
	 * Boolean events are accepted and ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(boolean flag) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String message) {
		// Either of these broadcast strings closes this screen.
		if ("goHomeTab".equals(message) || "updateAccount".equals(message)) {
			finish();
		}

		if ("onPhotoTap".equals(message)) {
			// Even counts hide the overlays and odd counts show them. Starting from -1, the first
			// tap gives 0 and hides, and the second gives 1 and shows.
			tapCount++;
			if (tapCount % 2 == 0) {
				topLayout.setVisibility(View.INVISIBLE);
				rlDes.setVisibility(View.INVISIBLE);
				layoutBottom.setVisibility(View.INVISIBLE);
			} else {
				if (showControls) {
					ivRight.setVisibility(View.VISIBLE);
					layoutBottom.setVisibility(View.VISIBLE);
				}
				topLayout.setVisibility(View.VISIBLE);
				rlDes.setVisibility(View.VISIBLE);
				tvDes.setVisibility(View.VISIBLE);
				// The caption reads position, total and description: index 2 of 5 pictures gives
				// "3/5  " followed by that picture's desc. This assumes the detail has already
				// loaded.
				tvDes.setText((currentIndex + 1) + "/" + articleDetail.getPictureContents().size() + "  " + articleDetail.getPictureContents().get(currentIndex).desc);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(SavePicMessage messageEvent) {
		// picUrl is overwritten before the emptiness check, so an empty URL still replaces the
		// previous one.
		picUrl = messageEvent.getUrl();
		if (StringUtil.isNotEmpty(messageEvent.getUrl())) {
			//拖动缩放时不弹出
			if (!zoomed) {
				// The popup is built lazily on the first request and reused after that.
				if (popupWindow == null) {
					//初始化弹起popupwindow
					popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_save_pic_pop, null);
					popupWindow.setContentView(contentView);
					TextView btnSave = contentView.findViewById(R.id.btn_save);
					btnSave.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//保存图片到本地
							pager.setFling(false);
							popupWindow.dismiss();
							// Without permission it only asks. onRequestPermissionsResult then
							// saves picUrl once the save request code comes back fully granted.
							if(PermissionUtil.hasPermission(mContext)){
								new SaveImageTask(mContext, picUrl).execute();
							}else{
								PermissionUtil.checkReadPermission(PicDetailActivity.this);
							}
						}
					});
					// The content view fills the screen, so a tap outside the save button closes
					// the popup.
					contentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pager.setFling(false);
							popupWindow.dismiss();
						}
					});

					popupWindow.setOutsideTouchable(false);
					// A background drawable plus focusable lets the popup take key events while it
					// is shown.
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setFocusable(true);
					popupWindow.setAnimationStyle(R.style.bottomToTop_pop_style);
					// The back key closes the popup too.
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							pager.setFling(false);
						}
					});


				}
				// Fling stays enabled only while the popup is visible; each dismiss path resets
				// it.
				pager.setFling(true);

				popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			}
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(CommentInfoEvent messageEvent) {
		// Both the model and the views take the event's values, so refreshViews and later toggles
		// see the same state.
		commentCount = messageEvent.getCommentCount();
		articleDetail.setCommentNumber(commentCount);
		articleDetail.setCollect(messageEvent.isCollect());

		if (commentCount > 0) {
			tvCommentCount.setVisibility(View.VISIBLE);
			// Zero or negative counts hide the badge instead of showing 0.
			tvCommentCount.setText(Util.numToStr(commentCount));
		} else {
			tvCommentCount.setVisibility(View.GONE);
		}

		if (articleDetail.isCollect()) {
			iconCollect.setImageResource(R.mipmap.icon_save_pressed);
		} else {
			iconCollect.setImageResource(R.mipmap.icon_save_unpress_pic);
		}
	}

	//获取详情
	public void loadDetail() {
		// Parameters are built before the connectivity check; offline, they are simply discarded.
		VideoListFService service = new VideoListFService();
		VideoListFService.VideoDetailParam param = new VideoListFService.VideoDetailParam();
		service.param = param;
		param.articleId = articleId;
		param.token = UserInfo.getToken(mContext);
		// Offline, a toast is shown and the error state offers a retry.
		if (!NetworkUtil.isNetworkAvailable(PicDetailActivity.this)) {
			showToast(getResources().getString(R.string.warning_network_none));
			loadingLayout.showError();
			return;
		}
		loadingLayout.showLoading();
		service.loadVideoDetailData(new BaseService.ServiceListener() {
			@Override
			public void onRefresh() {
				loadDetail();
			}

			@Override
			public void onServiceSuccess(BaseService service, ResponseResult responseResult) {
				// The loading layout switches to content before the result is checked, so any
				// reply code leaves the spinner hidden.
				loadingLayout.showContent();
				if (serviceSuccess(service, responseResult)) {
					VideoListFService.VideoDetailReuslt detailResult = (VideoListFService.VideoDetailReuslt) responseResult;
					switch (detailResult.respCode) {
						// Code 0 restores every view that code 12 hides, so a later successful
						// reload recovers the screen.
						case 0:
							pager.setVisibility(View.VISIBLE);
							rlDes.setVisibility(View.VISIBLE);
							layoutBottom.setVisibility(View.VISIBLE);
							ivRight.setVisibility(View.VISIBLE);
							ivEmpty.setVisibility(View.GONE);
							if (detailResult.respData != null) {
								articleDetail = detailResult.respData;
								// A positive gold-coin value shows the coin dialog before the
								// views refresh.
								if (articleDetail.getGoldCoin()  >  0) {
									DialogUtils.showCoinDialog(mContext, articleDetail.getGoldCoin());
								}

								refreshViews();

								// A reload after returning from another screen reuses the existing
								// adapter and only notifies it.
								if (pagerAdapter == null) {
									initPager();
								} else {
									pagerAdapter.notifyDataSetChanged();
								}

							}
							break;
						// Response code 12 hides the pager and overlays and shows the empty image
						// instead.
						case 12:
							pager.setVisibility(View.GONE);
							ivEmpty.setVisibility(View.VISIBLE);
							rlDes.setVisibility(View.INVISIBLE);
							layoutBottom.setVisibility(View.INVISIBLE);
							ivRight.setVisibility(View.INVISIBLE);
							break;
						default:
							showToast(detailResult.respDesc);
							break;
					}
				}
			}

			@Override
			public void onServiceFailed(BaseService service, NetworkResponse response) {
				// The shared failure handling runs first, then the error state offers a retry
				// through the state click listener.
				serviceFailed(service, response);
				loadingLayout.showError();
			}
		}, mContext);
	}

	public void initPager() {
		pagerAdapter = new PicDetailViewPagerAdapter(getSupportFragmentManager(), articleDetail.getPictureContents());
		pager.setAdapter(pagerAdapter);
		// Opens at currentPosition, which initData set to 0.
		pager.setCurrentItem(currentPosition);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Positions at or beyond the picture count hide all controls and clear the
				// caption.
				if (position < articleDetail.getPictureContents().size()) {
					picUrl = articleDetail.getPictureContents().get(position).url;
					currentIndex = position;
					// Uses the same tapCount parity as the tap handler, so swiping keeps the
					// hidden or shown state the user chose.
					if (tapCount % 2 == 0) {
						topLayout.setVisibility(View.INVISIBLE);
						rlDes.setVisibility(View.INVISIBLE);
						layoutBottom.setVisibility(View.INVISIBLE);
					} else {
						if (showControls) {
							ivRight.setVisibility(View.VISIBLE);
							layoutBottom.setVisibility(View.VISIBLE);
						} else {
							ivRight.setVisibility(View.GONE);
							layoutBottom.setVisibility(View.GONE);
						}
						rlDes.setVisibility(View.VISIBLE);
						// currentPosition is only updated in the shown branch.
						currentPosition = position;
						// The caption scrolls, so it is reset to the top before new text goes in.
						tvDes.scrollTo(0, 0);
						tvDes.setText((position + 1) + "/" + articleDetail.getPictureContents().size() + "  " + articleDetail.getPictureContents().get(position).desc);

					}
				} else {
					ivRight.setVisibility(View.GONE);
					layoutBottom.setVisibility(View.GONE);
					rlDes.setVisibility(View.GONE);
					tvDes.setText("");
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void refreshViews() {
		// 是否收藏
		if (articleDetail.isCollect()) {
			iconCollect.setImageResource(R.mipmap.icon_save_pressed);
		} else {
			iconCollect.setImageResource(R.mipmap.icon_save_unpress_pic);
		}
		// 评论
		commentCount = articleDetail.getCommentNumber();
		if (commentCount > 0) {
			tvCommentCount.setVisibility(View.VISIBLE);
			tvCommentCount.setText(Util.numToStr(commentCount));
		} else {
			tvCommentCount.setVisibility(View.GONE);
		}

		// The caption and picUrl are only set when the list is non-null and non-empty, which
		// leaves them unchanged for an article with no pictures.
		if (articleDetail.getPictureContents() != null && articleDetail.getPictureContents().size() > 0) {
			tvDes.setText("1/" + articleDetail.getPictureContents().size() + "  " + articleDetail.getPictureContents().get(0).desc);
			picUrl = articleDetail.getPictureContents().get(0).url;
		}
	}

	//收藏请求
	public void toggleCollect() {
		VideoListFService service = new VideoListFService();
		VideoListFService.CollectParam param = new VideoListFService.CollectParam();
		service.param = param;
		param.articleId = articleId;
		param.token = UserInfo.getToken(mContext);
		// Requests the opposite of the current state; the local flag and icon flip only after
		// respCode 0.
		param.collect = !articleDetail.isCollect();
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.warning_network_none));
			return;
		}
		service.loadToCollect(new BaseService.ServiceListener() {
			@Override
			public void onRefresh() {
				toggleCollect();
			}

			@Override
			public void onServiceSuccess(BaseService service, ResponseResult responseResult) {
				if (serviceSuccess(service, responseResult)) {
					if (responseResult.respCode == 0) {
						// The branch reads the pre-request state: an item that was collected
						// becomes uncollected, and the reverse.
						if (articleDetail.isCollect()) {
							showToast("已取消收藏");
							iconCollect.setImageResource(R.mipmap.icon_save_unpress_pic);
							articleDetail.setCollect(false);
						} else {
							showToast("已收藏");
							iconCollect.setImageResource(R.mipmap.icon_save_pressed);
							articleDetail.setCollect(true);
						}
					} else {
						showToast(responseResult.respDesc);
					}
				}
			}

			@Override
			public void onServiceFailed(BaseService service, NetworkResponse response) {
				serviceFailed(service, response);
			}
		}, mContext);
	}


	//点赞请求
	public void toggleSupport() {
		VideoListFService service = new VideoListFService();
		VideoListFService.FavoriteParam param = new VideoListFService.FavoriteParam();
		service.param = param;
		param.articleId = articleId;

		if (!NetworkUtil.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.warning_network_none));
			return;
		}
		service.favoriteRequest(new BaseService.ServiceListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onServiceSuccess(BaseService service, ResponseResult responseResult) {
				if (serviceSuccess(service, responseResult)) {
					VideoListFService.FavoriteResult favoriteResult = (VideoListFService.FavoriteResult) responseResult;
					if (favoriteResult.respCode == 0) {
						// respData carries a coin amount; a positive value shows the coin dialog.
						if (favoriteResult.respData > 0) {
							DialogUtils.showCoinDialog(mContext, favoriteResult.respData);
						}
						if (articleDetail.isSupport()) {
							showToast("取消点赞");
						} else {
							showToast("点赞成功");
						}
						// The like flag flips only after a successful reply, and onDone reads it
						// to refuse a second like.
						articleDetail.setSupport(!articleDetail.isSupport());

					} else {
						showToast(favoriteResult.respDesc);
					}
				}
			}

			@Override
			public void onServiceFailed(BaseService service, NetworkResponse response) {
				serviceFailed(service, response);
			}
		}, mContext);

	}


	//分享和分享返回监听
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The share SDK needs activity results forwarded to finish its share callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_REFRESH) {   //返回刷新
			if (resultCode == Activity.RESULT_OK) {
				initData();
			}
		}
	}


	public void closeActivity() {
		// The popup is dismissed first so it is not left attached to a finishing window.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		finish();
		// Runs after finish, so the fade-in and slide-out apply to this exit.
		overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share SDK's hold on this activity.
		UMShareAPI.get(this).release();
		EventBus.getDefault().unregister(this);
	}


	@Override
	public void sendComment(String content) {
		// Dismisses the dialog, then stores the text, because submitComment reads commentText
		// rather than taking a parameter.
		commentDialog.dismiss();
		commentText = content;
		submitComment();
	}


	//提交评论
	public void submitComment() {
		// Login is checked again here because the retry hook can call this method later.
		if (UserInfo.isLogin(mContext)) {
			VideoListFService service = new VideoListFService();
			VideoListFService.CommentParam param = new VideoListFService.CommentParam();
			service.param = param;
			param.articleId = articleId;
			param.content = commentText;
			param.token = UserInfo.getToken(mContext);
			if (!NetworkUtil.isNetworkAvailable(this)) {
				showToast(getResources().getString(R.string.warning_network_none));
				return;
			}
			service.commentRequest(new BaseService.ServiceListener() {
				@Override
				public void onRefresh() {
					submitComment();
				}

				@Override
				public void onServiceSuccess(BaseService service, ResponseResult responseResult) {
					if (serviceSuccess(service, responseResult)) {
						VideoListFService.CommentResult commentResult = (VideoListFService.CommentResult) responseResult;
						if (commentResult.respCode == 0) {
							if (commentResult.respData != null &&  commentResult.respData.getGoldCoin()  > 0) {
								DialogUtils.showCoinDialog(mContext, commentResult.respData.getGoldCoin());
							}
							showToast("评论成功");
							// Counts up locally instead of reloading; the badge is forced visible
							// because the count is now at least one above its previous value.
							commentCount++;
							articleDetail.setCommentNumber(commentCount);
							tvCommentCount.setVisibility(View.VISIBLE);
							tvCommentCount.setText(Util.numToStr(commentCount));
						} else {
							showToast(commentResult.respDesc);
						}

					}
				}

				@Override
				public void onServiceFailed(BaseService service, NetworkResponse response) {
					serviceFailed(service, response);
				}
			}, mContext);


		} else {
			RegisterActivity.start(mContext);
		}
	}

	//分享文章
	public void shareArticle() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			if (articleDetail != null) {
				// The UserProfile carries the share values: userId and nickname get the title,
				// phone the share URL, avatarUrl the first picture and token the article id.
				shareParam = new UserProfile();
				shareParam.setUserId(articleDetail.getTitle());
				shareParam.setNickname(articleDetail.getTitle());
				shareParam.setPhone(articleDetail.getShareUrl());
				if (articleDetail.getPictureContents() != null && articleDetail.getPictureContents().size() > 0) {
					shareParam.setAvatarUrl(articleDetail.getPictureContents().get(0).url);
				}
				shareParam.setToken(articleId);
				UmengShareUtil.share(this, rootLayout, shareParam);
			}
		} else {
			showToast(getResources().getString(R.string.warning_network_none));
		}
	}


	@Override
	public void onDone() {
		// Called back from the like-share panel: an article that is already liked only gets a
		// toast, otherwise the like request is sent.
		if (articleDetail.isSupport()) {
			showToast(getString(R.string.toast_liked));
		} else {
			toggleSupport();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Collects every denied permission; an empty list means all requested permissions were
		// granted.
		if (grantResults.length > 0) {
			List<String> perms = new ArrayList<>();
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					perms.add(permissions[i]);
				}
			}

			if (perms.isEmpty()) {
				// The save code retries saving picUrl. Code 1108 calls gotoShare with the URL,
				// title and image held in shareParam.
				if (requestCode == PermissionUtil.REQUEST_SAVE_PICTURE) {
					new SaveImageTask(mContext, picUrl).execute();
				}else if( requestCode ==  1108){
					UmengShareUtil.gotoShare(shareParam.getPhone(), shareParam.getNickname(),shareParam.getUserId(), shareParam.getAvatarUrl());
				}
			} else {
				// A denial for either request code only shows a toast.
				if (requestCode == PermissionUtil.REQUEST_SAVE_PICTURE) {
					showToast(getString(R.string.txt_save_failed));
				}else if( requestCode ==  1108){
					showToast(getString(R.string.toast_not_share_qq));
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks by view id; ids with no case are ignored.
		switch (v.getId()) {
			case R.id.btn_back:
				closeActivity();
				break;
			case R.id.icon_zf:
				shareArticle();
				break;
			case R.id.rl_tocomment:
				if (articleDetail != null) {
					// Passes the current collect state, comment count, share URL and title, so the
					// comment screen opens without its own fetch of these values.
					CommentHomeActivity.start(mContext, articleId, articleDetail.isCollect(), commentCount, articleDetail.getShareUrl(), articleDetail.getTitle());
				}
				break;
			case R.id.icon_sc:
				toggleCollect();
				break;
			case R.id.iv_right:
				if (NetworkUtil.isNetworkAvailable(mContext)) {
					if (articleDetail != null) {
						shareParam = new UserProfile();
						shareParam.setUserId(articleDetail.getTitle());
						shareParam.setNickname(articleDetail.getTitle());
						// gender carries the currently shown picture's URL. The panel variant
						// depends on the like state, and this activity is passed as the callback
						// so onDone runs.
						shareParam.setGender(picUrl);
						shareParam.setPhone(articleDetail.getShareUrl());
						if (articleDetail.getPictureContents() != null && articleDetail.getPictureContents().size() > 0) {
							shareParam.setAvatarUrl(articleDetail.getPictureContents().get(0).url);
						}
						shareParam.setToken(articleId);
						if (articleDetail.isSupport()) {
							UmengShareUtil.shareSupported(this, rootLayout, shareParam, this);
						} else {
							UmengShareUtil.shareSupport(this, rootLayout, shareParam, this);
						}
					}
				} else {
					showToast(getResources().getString(R.string.warning_network_none));
				}
				break;

		}

	}


}
