package com.cyleto.lib.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the items of a [BannerAdapter] one page at a time in a horizontal RecyclerView laid out by
 * [BannerLayoutManager], looping, and turns to the next page every [interval] ms while attached
 * and, when the context is a LifecycleOwner, while it is resumed. A settled page is reported to the
 * [OnItemPickListener], a tap to the [OnItemClickListener].
 */
class Banner<T> : BannerBaseView {

    interface ImageLoader<T> {
        fun loadImage(position: Int, item: T, imageView: ImageView, holder: BannerHolder)
    }

    interface OnItemClickListener<T> {
        fun onItemClick(position: Int, item: T)
    }

    interface OnItemPickListener<T> {
        fun onItemPick(position: Int, item: T)
    }

    interface BannerAdapter<T> {
        fun getCount(): Int

        /** Null gives the default page, a plain ImageView ([BannerHolder.imageView]). */
        fun createHolder(parent: ViewGroup, type: Int): BannerHolder?

        fun bindHolder(holder: BannerHolder, position: Int)

        fun getItemViewType(position: Int): Int

        fun getItem(position: Int): T
    }

    open class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** The page's picture: the item view itself on the default page. */
        val imageView: ImageView?
            get() = itemView as? ImageView
    }

    private val interval = 4000L
    private val recyclerView = RecyclerView(context)
    private var data: BannerAdapter<T>? = null
    private var current = 0
    private var onItemClickListener: OnItemClickListener<T>? = null
    private var onItemPickListener: OnItemPickListener<T>? = null

    private val turnPage = object : Runnable {
        override fun run() {
            if ((data?.getCount() ?: 0) > 1) {
                recyclerView.smoothScrollToPosition(current + 1)
            }
            postDelayed(this, interval)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        recyclerView.layoutManager = BannerLayoutManager(context, RecyclerView.HORIZONTAL, false, BannerLayoutManager.getInch())
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val page = snapHelper.findSnapView(rv.layoutManager)?.let { rv.getChildAdapterPosition(it) }
                    if (page != null && page != RecyclerView.NO_POSITION && page != current) {
                        current = page
                        pick()
                    }
                }
            }
        })
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        onItemClickListener = listener
    }

    fun setOnItemPickListener(listener: OnItemPickListener<T>?) {
        onItemPickListener = listener
    }

    /** Shows the adapter's items from the first one. */
    fun setBannerData(adapter: BannerAdapter<T>) {
        data = adapter
        val count = adapter.getCount()
        // Looping runs over a long row of pages starting at a multiple of count in its middle.
        current = if (count > 1) (Int.MAX_VALUE / 2) / count * count else 0
        recyclerView.adapter = PageAdapter(adapter)
        recyclerView.scrollToPosition(current)
        pick()
        restart()
    }

    private fun pick() {
        val adapter = data ?: return
        val count = adapter.getCount()
        if (count > 0) {
            val position = current % count
            onItemPickListener?.onItemPick(position, adapter.getItem(position))
        }
    }

    private fun restart() {
        removeCallbacks(turnPage)
        postDelayed(turnPage, interval)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        restart()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turnPage)
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
        super.onDetachedFromWindow()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        restart()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        removeCallbacks(turnPage)
    }

    private inner class PageAdapter(private val adapter: BannerAdapter<T>) : RecyclerView.Adapter<BannerHolder>() {

        private fun real(position: Int) = position % adapter.getCount()

        override fun getItemCount(): Int {
            val count = adapter.getCount()
            return if (count > 1) Int.MAX_VALUE else count
        }

        override fun getItemViewType(position: Int): Int = adapter.getItemViewType(real(position))

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerHolder {
            return adapter.createHolder(parent, viewType) ?: BannerHolder(ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            })
        }

        override fun onBindViewHolder(holder: BannerHolder, position: Int) {
            val page = real(position)
            adapter.bindHolder(holder, page)
            holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(page, adapter.getItem(page)) }
        }
    }
}
