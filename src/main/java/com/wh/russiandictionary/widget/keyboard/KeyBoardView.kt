package com.wh.russiandictionary.widget.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.wh.russiandictionary.R

import java.util.Locale

import widget.KeyButton

class KeyBoardView(context: Context, attrs: AttributeSet?): ViewGroup(context, attrs),
    View.OnClickListener {

    companion object {
        /**
         * Order matters: indices 0-29 are three letter rows, 30-37 the bottom row, and the last is
         * search, drawn as an icon. onClick compares tags against these exact strings.
         */
        val KEYS = arrayOf(
            "й", "ц", "у", "к", "е", "н", "г", "ш", "щ", "з",
            "ф", "ы", "в", "а", "п", "р", "о", "л", "д", "ж",
            "я", "ч", "с", "м", "и", "т", "ь", "б", "ю", "ё",
            "ъ", "э", "х", "-", ".", "清空", "空格", "删除", "搜索");
    }

    private val gap = 15

    var textSize: Float = 30f
    var screenWidth: Int = 0
    var keyWidth: Int = 0
    var funcKeyWidth: Int = 0
    var keyHeight: Int = 0
    var totalHeight: Int = 0

    init {
        screenWidth = context.resources.displayMetrics.widthPixels
        // Ten keys need eleven gaps and nine wide keys need ten. At 1080 px: key 91, wide key 103,
        // height 136, total 4*136+5*15 = 619.
        keyWidth = (screenWidth - gap * 11) / 10
        funcKeyWidth = (screenWidth - gap * 10) / 9
        keyHeight = (keyWidth * 1.5).toInt()
        totalHeight = keyHeight * 4 + gap * 5

        // The smaller key side over 1.8, e.g. 91/1.8 ≈ 50.6.
        textSize = (kotlin.math.min(keyWidth, keyHeight) / 1.8).toFloat()
        for (i in KEYS.indices) {
            if (i < KEYS.size - 9) {
                addView(KeyButton(context).apply {
                    measure(keyWidth, keyHeight)
                    this.setBackgroundResource(R.drawable.selector_keybutton)
                    // The label is upper-cased for display; the tag keeps the lowercase key, so
                    // typed input stays lowercase.
                    setText(KEYS[i].uppercase(Locale.getDefault()))
                    tag = KEYS[i]
                    setTextSize(this@KeyBoardView.textSize)
                    setOnClickListener(this@KeyBoardView)
                })
            } else if(i < KEYS.size - 1) {
                addView(KeyButton(context).apply {
                    measure(funcKeyWidth, keyHeight)
                    this.setBackgroundResource(R.drawable.selector_keybutton)
                    setText(KEYS[i].uppercase(Locale.getDefault()))
                    tag = KEYS[i]
                    // Multi-character labels use a smaller font
                    setTextSize(if (KEYS[i].length == 1) this@KeyBoardView.textSize else this@KeyBoardView.textSize * 4 / 5)
                    setOnClickListener(this@KeyBoardView)
                })
            } else {
                addView(KeyButton(context).apply {
                    measure(funcKeyWidth, keyHeight)
                    this.setDrawableId(R.drawable.search)
                    this.setBackgroundResource(R.drawable.selector_keybutton)
                    tag = KEYS[i]
                    setTextSize(this@KeyBoardView.textSize)
                    setOnClickListener(this@KeyBoardView)
                })
            }
        }

    }

    override fun onClick(view: View) {
        // Clicks are dropped while no listener is set.
        listener?.let {
            when (val tag: String = view.tag as String) {
                "删除" -> it.onFunctionKey(KeyBoardListener.FunctionKey.DELETE)
                "搜索" -> it.onFunctionKey(KeyBoardListener.FunctionKey.SEARCH)
                "清空" -> it.onFunctionKey(KeyBoardListener.FunctionKey.CLEAR)
                "空格" -> it.onFunctionKey(KeyBoardListener.FunctionKey.SPACE)
                else -> it.onInputKey(tag)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = 0
        // Child i must be the view for KEYS[i]; init adds them in that order.
        for (i in KEYS.indices) {
            var left: Int
            if (i < KEYS.size - 9) {
                // Three rows of ten letter keys
                top = gap + (gap + keyHeight) * (i / 10)
                left = gap + ((i%10) * (keyWidth +gap))
                getChildAt(i).layout(left, top, left + keyWidth, top + keyHeight)
            } else if(i < KEYS.size - 1) {
                // Bottom row of nine wider keys
                top = gap * 4 + keyHeight * 3
                // i - 30 assumes exactly 30 letter keys come before the bottom row.
                left = gap + (i - 30) * (funcKeyWidth + gap)
                getChildAt(i).layout(left, top, left + funcKeyWidth, top + keyHeight)
            } else {
                top = gap * 4 + keyHeight * 3
                // 39 - 31 = 8 puts search in the ninth slot, the same as i - 30 for i = 38.
                left = gap + (KEYS.size - 31) * (funcKeyWidth + gap)
                getChildAt(i).layout(left, top, left + funcKeyWidth, top + keyHeight)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's specs and is always screen width by four rows.
        setMeasuredDimension(screenWidth, totalHeight)
    }

    var listener: KeyBoardListener? = null

}
