/*
 * Fetches a list of banner entries from the app's API and shows them in a Banner view, acting as
 * that view's image loader, click handler and pick listener. loadBanners must succeed before
 * attachTo, because attachTo only builds the view when the cached list is non-empty. Each pick of
 * an item checks how old the last request is, and after ten minutes refreshBanners fetches again
 * and swaps in a new adapter. A click dispatches on the entry's action code to open a page, launch
 * another app or start a foreground download service.
 */
package com.cyleto.russiantool.banner;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyleto.lib.banner.Banner;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.net.ApiClient;
import com.cyleto.russiantool.net.ApiService;
import com.cyleto.russiantool.net.ResponseModel;
import com.cyleto.russiantool.update.AppInfo;
import com.cyleto.russiantool.update.DownService;
import com.cyleto.russiantool.util.Browser;
import com.cyleto.russiantool.util.ClipboardUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BannerController implements Banner.ImageLoader<BannerBean>, Banner.OnItemClickListener<BannerBean>, Banner.OnItemPickListener<BannerBean> {
    private List<BannerBean> banners;
    private Context context;
    private Banner<BannerBean> banner;
    /**
     * Time in milliseconds of the most recent fetch, set when the request is sent rather than when
     * it answers, and compared against in onItemPick.
     */
    private long lastRequestTime;

    public BannerController(Context context) {
        this.context = context;
    }

    public interface BannerLoadListener {
        void onLoaded();

        void onLoadFailed(String message);
    }

    /**
     * Requests banners asynchronously. Only a body with code 200 and a non-empty list replaces the
     * cached list; otherwise the listener gets a failure message, which is null when there is no
     * body.
     */
    public void loadBanners(final BannerLoadListener listener) {
        lastRequestTime = System.currentTimeMillis();
        ApiService service = ApiClient.INSTANCE.createService(ApiService.class);
        service.fetchBanners().enqueue(new Callback<ResponseModel<List<BannerBean>>>() {
            @Override
            public void onResponse(@NotNull Call<ResponseModel<List<BannerBean>>> call, @NotNull Response<ResponseModel<List<BannerBean>>> response) {
                ResponseModel<List<BannerBean>> model = response.body();
                if (model != null && model.getErrorCode() == 200 && model.getData() != null && model.getData().size() > 0) {
                    banners = model.getData();
                    if (listener != null) {
                        listener.onLoaded();
                    }
                } else {
                    if (listener != null) {
                        listener.onLoadFailed(model == null ? null : (model.getErrorCode() + "," + model.getErrorCode()));
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseModel<List<BannerBean>>> call, @NotNull Throwable t) {
                if (listener != null) {
                    listener.onLoadFailed(t.getMessage());
                }
            }
        });
    }

    static class BannerPagerAdapter implements Banner.BannerAdapter<BannerBean> {
        List<BannerBean> items;

        public BannerPagerAdapter(List<BannerBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return (items != null ? items.size() : 0);
        }

        @Override
        public Banner.BannerHolder createHolder(@NotNull ViewGroup parent, int type) {
            // Only view type 1 gets the inflated title, subtitle and image layout, and any other
            // type gets no holder from this adapter.
            if (type == 1) {
                return new BannerItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item, parent, false));
            }
            return null;
        }

        @Override
        public void bindHolder(@NotNull Banner.BannerHolder holder, int position) {
            // Holders not created here, such as those for other display values, only receive the
            // cover image through the Banner's own image view.
            if (holder instanceof BannerItemHolder) {
                BannerItemHolder h = (BannerItemHolder) holder;
                h.titleView.setText(items.get(position).getTitle());
                h.subtitleView.setText(items.get(position).getDesc());
                Glide.with(h.imageView).load(items.get(position).getCover()).into(h.imageView);
            } else {
                Glide.with(holder.getImageView()).load(items.get(position).getCover()).into(holder.getImageView());
            }
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getDisplay();
        }

        @Override
        public BannerBean getItem(int position) {
            return items.get(position);
        }
    }

    static class BannerItemHolder extends Banner.BannerHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView imageView;

        public BannerItemHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
            imageView = view.findViewById(R.id.banner_image_view_id);

        }
    }

    /**
     * Image loader hook for the Banner that loads the entry's cover into the given view with
     * default request options.
     */
    @Override
    public void loadImage(int position, BannerBean item, @NotNull ImageView imageView, @NotNull Banner.BannerHolder holder) {
        Glide.with(imageView).load(item.getCover()).apply(new RequestOptions()).into(imageView);
    }

    @Override
    public void onItemClick(int position, BannerBean item) {
        handleClick(item);
    }

    @Override
    public void onItemPick(int position, BannerBean item) {
        // reload once the data is older than ten minutes
        if (System.currentTimeMillis() - lastRequestTime > 10 * 60 * 1000) {
            refreshBanners();
        }
    }

    /**
     * Unlike loadBanners it reports nothing: on success it caches the new list and, if a Banner is
     * attached, rebuilds its adapter, while failures keep the old data.
     */
    public void refreshBanners() {
        lastRequestTime = System.currentTimeMillis();
        ApiService service = ApiClient.INSTANCE.createService(ApiService.class);
        service.fetchBanners().enqueue(new Callback<ResponseModel<List<BannerBean>>>() {
            @Override
            public void onResponse(@NotNull Call<ResponseModel<List<BannerBean>>> call, @NotNull Response<ResponseModel<List<BannerBean>>> response) {
                ResponseModel<List<BannerBean>> model = response.body();
                if (model != null && model.getErrorCode() == 200 && model.getData() != null && model.getData().size() > 0) {
                    banners = model.getData();
                    if (banner != null) {
                        banner.setBannerData(new BannerPagerAdapter(banners));
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseModel<List<BannerBean>>> call, @NotNull Throwable t) {
            }
        });
    }

    /**
     * Does nothing when banners have not loaded or are empty; the layout is inflated without
     * attaching, and only its inner Banner view is added to the container.
     */
    public void attachTo(ViewGroup container) {
        if (container != null && banners != null && banners.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_banner, container, false);
            banner = view.findViewById(R.id.banner);
            container.addView(banner);
            banner.setOnItemClickListener(this);
            banner.setOnItemPickListener(this);
            banner.setBannerData(new BannerPagerAdapter(banners));
        }
    }

    /**
     * Needs url and intent. The intent string is stored as the version name of an AppInfo, which
     * is passed under key appinfo with action update_app to DownService, started as a foreground
     * service.
     */
    private void downloadApp(BannerBean bean) {
        if (context != null && bean.getUrl() != null && bean.getIntent() != null) {
            AppInfo info = new AppInfo();
            info.setDownurl(bean.getUrl());
            info.setVersionName(bean.getIntent());
            Intent intent = new Intent(context, DownService.class);
            intent.putExtra("appinfo", info);
            intent.setAction("update_app");
            ContextCompat.startForegroundService(context, intent);
        }
    }

    /**
     * Action 1 opens a page, 2 opens an app and 3 downloads; other codes do nothing, and any
     * exception thrown while handling is caught and printed.
     */
    private void handleClick(BannerBean bean) {
        try {
            switch (bean.getAction()) {
                case 1: {
                    openPage(bean);
                    break;
                }
                case 2: {
                    openApp(bean);
                    break;
                }
                case 3: {
                    downloadApp(bean);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Copies the url to the clipboard only when local is explicitly false, then launches the
     * package named by intent if the package manager returns a launch intent for it.
     */
    private void openApp(BannerBean bean) {
        if (context != null && bean.getLocal() != null && !bean.getLocal() && bean.getUrl() != null) {
            ClipboardUtil.INSTANCE.copyToClipboard(context, bean.getUrl());
        }
        if (context != null && bean.getIntent() != null) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(bean.getIntent());
            if (intent != null) {
                context.startActivity(intent);
            }

        }
    }

    /**
     * All of url, title and local must be non-null before the page is handed to Browser.openUrl.
     */
    private void openPage(BannerBean bean) {
        if (context != null && bean.getUrl() != null && bean.getTitle() != null && bean.getLocal() != null) {
            Browser.openUrl(context, bean.getUrl(), bean.getTitle(), bean.getLocal());
        }
    }

}
