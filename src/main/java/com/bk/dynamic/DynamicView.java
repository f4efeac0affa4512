/*
 * Hosts a template-driven view. render stores the JSON data and asks the shared DynamicManager to
 * load the named template, falling back to a backup template name when one is set. Once loaded, it
 * builds a container, collects the sub-template names that the grid data refers to, and loads
 * those before adding the container as its child and binding the data. isLoadingTemplete keeps
 * loads from overlapping, and isModuleChanged forces the container to be rebuilt. Optional loading
 * and failed views replace all children meanwhile, and outcomes go to the manager's abnormal
 * handler.
 */
package com.bk.dynamic;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bk.dynamic.bean.ModuleItem;
import com.bk.dynamic.core.IActEnd;
import com.bk.dynamic.core.IDownloadStart;
import com.bk.dynamic.core.IDynamicAbnormalHandler;
import com.bk.dynamic.core.IEventInfo;
import com.bk.dynamic.util.JsonUtil;
import com.bk.dynamic.util.LL;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.libra.Utils;
import com.tmall.wireless.vaf.virtualview.core.IContainer;
import com.tmall.wireless.vaf.virtualview.core.Layout;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.VirtualViewFork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicView extends FrameLayout {

	private static final String TAG = "DynamicView";

	/**
	 * 模块名，后台模块管理会有
	 **/
	protected String mTemplateName;
	/**
	 * 模块ID。控制台上传zip包后，会分配一个模块Id。
	 * 若此属性为空，则必须使用setTemplateName
	 */
	protected String mTemplateId;
	/**
	 * 备用模板的名称，
	 * 当此属性存在且未设置失败View时，
	 * 正常设置的模板未下载成功时会渲染该名称对应的模板。
	 */
	protected String mUnknownTemplateName;

	protected JSONObject mJsonData;
	protected Object mBusinessData;
	private View mDynamicContainer;

	/**
	 * Set when the template name changes or notifyTemplateChanged is called; renderInner reads it
	 * to rebuild the container instead of rebinding data, then clears it.
	 */
	private boolean isModuleChanged = false;
	/**
	 * True from render's start until a load path ends; while it is true, later render calls store
	 * their data but start no new load.
	 */
	private boolean isLoadingTemplete;

	private TextView mDebugTip;
	/**
	 * 预留自定义，loading/failed等状态
	 * 当被使用的时候 DynamicView移除当前所有子View并且插入被设置的view
	 */
	protected View mLoadingView;
	protected View mFailedView;

	/**
	 * A set, so a handler registered twice is kept once; the whole set is passed to the manager on
	 * each registration and again on attach.
	 */
	private final Set<IEventInfo> mEventInfos = new HashSet<>();
	private DynamicManager mManager;

	public DynamicView(Context context) {
		this(context, null);
	}

	public DynamicView(Context context, AttributeSet attributeSet){
		this(context, attributeSet, 0);
	}

	public DynamicView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		init();
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DynamicView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes){
		super(context, attributeSet, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		mManager = DynamicManager.getInstance();
	}

	public Object getBusinessData() {
		return mBusinessData;
	}

	public void setBusinessData(Object businessData) {
		this.mBusinessData = businessData;
	}

	/**
	 * 注意：当此次设置的模块名称与上次设置的模块名称不同时，下次渲染会重新创建View
	 *
	 * @param templeteName 需要渲染的模块名称
	 */
	public void setTemplateName(String templeteName) {
		// Calls equals on the argument, so a null name throws NullPointerException; setting "a"
		// twice leaves the flag alone, while "a" then "b" sets it.
		if (!templeteName.equals(mTemplateName)) {
			isModuleChanged = true;
		}
		this.mTemplateName = templeteName;
	}

	/**
	 * 再次传值刷新时不会刷新模板，需要设置{@link #setTemplateName}或者调用此方法来刷新模板。
	 * 需要先调用此方法，再传值
	 */
	public void notifyTemplateChanged() {
		isModuleChanged = true;
	}

	public String getTemplateName() {
		return mTemplateName;
	}

	public void registerEventInfoHandler(IEventInfo eventInfo) {
		mEventInfos.add(eventInfo);
		mManager.registerEvent(this, mEventInfos);
	}

	/**
	 * 获取设置给DynamicView的原始json数据
	 */
	public JSONObject getOriginData() {
		return mJsonData;
	}

	public String getTemplateId() {
		return mTemplateId;
	}

	public void setTemplateId(String templateId) {
		mTemplateId = templateId;
	}

	public String getUnknownTemplateName() {
		return mUnknownTemplateName;
	}

	public void setUnknownTemplateName(String unknownTemplateName) {
		mUnknownTemplateName = unknownTemplateName;
	}

	public void setLoadingView(View loadingView) {
		mLoadingView = loadingView;
	}

	public void setFailedView(View failedView) {
		mFailedView = failedView;
	}

	/**
	 * 使用DynamicManager的全局回调
	 * @deprecated
	 */
	@Deprecated
	public void setAbnormalHandler(IDynamicAbnormalHandler abnormalHandler) {
		// Always throws; abnormal handlers are read only from DynamicManager (see
		// abnormalCallback).
		throw new IllegalStateException("can't be called.");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching removes this view's entry from the manager, so re-registering here restores
		// its handlers when the view is attached again.
		mManager.registerEvent(this, mEventInfos);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		//此处为去除map中key=DynamicView的缓存
		mManager.unregisterEvent(this, null);
	}

	/**
	 * 布局块渲染接口
	 */
	public void render(JSONObject jsonObject) {
		// Either a name or an id is enough to start a load.
		if (TextUtils.isEmpty(mTemplateName) && TextUtils.isEmpty(mTemplateId)) {
			LL.d(TAG, "please call setTemplateName or setTemplateId first");
			return;
		}

		mJsonData = jsonObject;
		//带过来的数据为空，不显示
		if (mJsonData == null) {
			LL.d(TAG, "no jsonobject data");
			//隐藏
			setVisibility(View.GONE);
			return;
		}

		// mJsonData was already replaced above, so data from a call that is skipped here is still
		// what gets bound when the running load finishes.
		if (isLoadingTemplete) {
			return;
		}
		isLoadingTemplete = true;
		loadTemplete(false);
	}

	private void loadTemplete(final boolean isUnknownTemplete) {
		// When loading the backup template, it passes the backup name and no id; the first
		// callback shows the loading view, and the second handles the result.
		mManager.loadBinInner(isUnknownTemplete ? mUnknownTemplateName : mTemplateName, isUnknownTemplete ? null : mTemplateId, new IDownloadStart() {
					@Override
					public void downloadStart() {
						//下载资源开始
						if (mLoadingView != null) {
							loadLoadingView();
						}
					}
				},
				new IActEnd<ModuleItem>() {

					@Override
					public void onDone(int code, ModuleItem moduleItem) {
						// Fills in a missing name or id from the primary template's module item,
						// so renderInner, which looks up containers by name, has a name even when
						// only the id was set.
						if (moduleItem != null && !isUnknownTemplete) {
							if (TextUtils.isEmpty(mTemplateName)) {
								mTemplateName = moduleItem.name;
							}

							if (TextUtils.isEmpty(mTemplateId)) {
								mTemplateId = moduleItem.id;
							}
						}
						//下载资源结束
						if(code != 0){
							Log.e(TAG, "download templete failed = " + code);
							if (mFailedView != null) {
								isLoadingTemplete = false;
								loadFaildView();
							} else {
								//下载失败时尝试渲染备用模板
								if(isUnknownTemplete || TextUtils.isEmpty(mUnknownTemplateName)) {
									isLoadingTemplete = false;
								} else {
									loadTemplete(true);
								}
							}
							Map<String, String> abnormalInfo = new HashMap<>();
							if (moduleItem != null) {
								abnormalInfo.put("id", moduleItem.id);
								abnormalInfo.put("name", moduleItem.name);
								abnormalInfo.put("url", moduleItem.url);
								abnormalInfo.put("version", String.valueOf(moduleItem.version));
								abnormalInfo.put("minSdkVersion", moduleItem.minSdkVersion);
								abnormalInfo.put("memo", moduleItem.memo);
							}
							// Each failed download is reported, including a primary failure that
							// is followed by a backup attempt.
							abnormalCallback(code, "文件下载相关", abnormalInfo);
						} else {
							isLoadingTemplete = false;
							renderInner(isUnknownTemplete);
						}

					}
				});
	}

	private void loadLoadingView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Clears all children so the loading view is the only one shown.
		removeAllViews();
		addView(mLoadingView, params);
	}

	private void loadFaildView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		removeAllViews();
		addView(mFailedView, params);

		// A retry click is wired only when the failed view is already clickable; a bridge result
		// of 1 consumes the click, and otherwise the primary template is reloaded.
		if (mFailedView.isClickable()) {
			mFailedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
						return;
					} else {
						loadTemplete(false);
					}
				}
			});
		}
	}

	/**
	 * Compiles the path with one of two expression parsers, chosen by Utils.isThreeUnknown, and
	 * evaluates it against the data; it returns null for a null path or for any result that is not
	 * a JSONArray.
	 */
	private JSONArray getGridDataTag(String gridDataPath, Object json) {
		if (gridDataPath != null) {
			VirtualViewFork.Parser parser;
			if (Utils.isThreeUnknown(gridDataPath)) {
				parser = new VirtualViewFork.ThreeUnknownELParser();
				parser.compile(gridDataPath);
			} else {
				parser = new VirtualViewFork.SimpleELParser();
				parser.compile(gridDataPath);
			}

			Object data = parser.getValueFromEL(json);
			if (data != null && data instanceof JSONArray) {
				return (JSONArray) data;
			}
		}
		return null;
	}

	private void renderInner(boolean isUnknownTemplete) {
		try {
			// Builds a new container only when none exists or the template changed; otherwise the
			// existing one just gets the new data.
			if (mDynamicContainer == null || isModuleChanged) {
				isModuleChanged = false;
				mDynamicContainer = mManager.getContainer(isUnknownTemplete ? mUnknownTemplateName : mTemplateName);
				// The container must implement IContainer; a ClassCastException lands in the
				// generic catch below and is reported as 500.
				final ViewBase topView = ((IContainer) mDynamicContainer).getVirtualView();

				Set<String> subTempletes = null;

				// Maps each grid data path to the default item type used for entries without their
				// own type.
				Map<String, String> gridAttrs = VirtualViewFork.getGridAttrs(topView);
				if (gridAttrs != null && gridAttrs.size() > 0) {
					subTempletes = findSubTempletes(topView, gridAttrs);

					LL.d(TAG, "subTempletes size = " + subTempletes.size());
				}

				// With no sub-templates, the view is added at once; otherwise every sub-template
				// is loaded before the view is added.
				if (subTempletes == null || subTempletes.size() == 0) {
					isLoadingTemplete = false;
					addTempleteView(topView);
				} else {
					mManager.loadBinInners(subTempletes, new IDownloadStart() {
								@Override
								public void downloadStart() {
									if (mLoadingView != null) {
										LL.d(TAG, "start load sub templete");
										loadLoadingView();
									}
								}
							}, new
									IActEnd<ModuleItem>() {
										@Override
										public void onDone(int retCode, ModuleItem moduleItem) {
											isLoadingTemplete = false;
											LL.d(TAG, "end load sub templete:" + retCode);
											if (retCode == 0) {
												addTempleteView(topView);
											} else {
												Log.e(TAG, "load sub templete failed = " + retCode);
												// Dropping the container makes the next render build
												// it again instead of rebinding a view whose
												// sub-templates are missing.
												mDynamicContainer = null;
												if (mFailedView != null) {
													loadFaildView();
												}
											}
										}
									});
				}
			} else {
				isLoadingTemplete = false;
				((IContainer) mDynamicContainer).getVirtualView().setVData(mJsonData);
				abnormalCallback(200, null, null);
			}
		} catch (IndexOutOfBoundsException e) {
			isLoadingTemplete = false;
			abnormalCallback(200, e.getMessage(), null);
		} catch (Exception e) {
			isLoadingTemplete = false;
			//正式环境不输出异常
			if (DynamicManager.getInstance().isDebug()) {
				LL.d(TAG, "#renderInner," + e.getMessage());
				e.printStackTrace();
			}
			abnormalCallback(500, "sdk内部错误，" + e.getMessage(), null);
		}
	}

	private void addTempleteView(ViewBase topView) {
		final Layout.Params comParams = topView.getComLayoutParams();
		// Copies the virtual view's own width, height and margins onto the child's layout params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(comParams.mLayoutWidth, comParams.mLayoutHeight);
		params.leftMargin = comParams.mLayoutMarginLeft;
		params.topMargin = comParams.mLayoutMarginTop;
		params.rightMargin = comParams.mLayoutMarginRight;
		params.bottomMargin = comParams.mLayoutMarginBottom;

		// Removes any loading or failed view; the debug tip is added after the container so the
		// FrameLayout draws it on top.
		removeAllViews();
		addView(mDynamicContainer, params);
		addDebug();
		topView.setVData(mJsonData);
		abnormalCallback(200, null, null);
	}

	@SuppressWarnings("unchecked")
	private Set<String> findSubTempletes(ViewBase topView, Map<String, String> gridAttrs) throws JSONException {

		LL.d(TAG, "hasGrid = " + VirtualViewFork.isHasGridChild(topView) + ";gridAttrsSize = " + gridAttrs.size());

		Set<String> subTempletes = new HashSet<>();
		for (String gridDataPath : gridAttrs.keySet()) {

			String defaultType = gridAttrs.get(gridDataPath);
			boolean isDefaultType = false;
			JSONArray gridDataTag = getGridDataTag(gridDataPath, mJsonData);

			if (gridDataTag != null) {
				for (int i = 0; i < gridDataTag.length(); i++) {
					JSONObject jsonObject = gridDataTag.getJSONObject(i);
					String gridItemType = jsonObject.optString("gridItemType");
					if (!TextUtils.isEmpty(gridItemType)) {
						subTempletes.add(gridItemType);
					} else {
						isDefaultType = true;
					}
				}
				if (isDefaultType) {
					subTempletes.add(defaultType);
				}
			}

			LL.d(TAG, "gridDataTag = " + JsonUtil.toJson(gridDataTag) + ";defaultType = " + defaultType);
		}
		return subTempletes;
	}

	private void addDebug() {
		// The label is shown only when Net's debug flag was turned on through setDebug.
		if (!Net.isDebug()) {
			return;
		}
		if (mDebugTip == null) {
			mDebugTip = new TextView(getContext());
			mDebugTip.setBackgroundColor(Color.parseColor("#4c000000"));
			mDebugTip.setTextColor(Color.WHITE);
			mDebugTip.setTextSize(10);
		}
		// A view can have only one parent, so the reused tip is detached before it is added again.
		if (mDebugTip.getParent() != null) {
			((ViewGroup)mDebugTip.getParent()).removeView(mDebugTip);
		}
		addView(mDebugTip, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mDebugTip.setText(mTemplateId + "#" + mTemplateName);
	}

	/**
	 * 如果需要透传异常，将handler设置给DynamicManager
	 */
	private void abnormalCallback(int code, String msg, Map info) {
		if (DynamicManager.getInstance().getAbnormalHandler() != null) {
			DynamicManager.getInstance().getAbnormalHandler().onRenderedResult(code, msg != null ? new Exception(msg) : null, info);
		}
	}
}
