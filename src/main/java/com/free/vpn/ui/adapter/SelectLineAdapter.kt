/*
 * Feeds a RecyclerView from a mutable list of SelectLineBean, where each bean's layoutType chooses
 * the row. A type of 0 gives a line row with flag, name and speed, and any other type gives a row
 * that hosts a native ad. getItemViewType reads the type from the list, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. Ad rows load once per bean, tracked
 * by the bean's initNative flag. Row clicks are passed by position to onItemClickListener, which
 * the caller sets.
 */
package com.free.vpn.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.free.vpn.R
import com.free.vpn.bean.SelectLineBean
import com.free.vpn.ui.SelectLineActivity
import com.free.vpn.util.AdvertisingUtils
import com.free.vpn.util.LogEventUtils

class SelectLineAdapter(
    var selectLine: MutableList<SelectLineBean>,
    var selectLineActivity: SelectLineActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class SelectLineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val country_image: ImageView = itemView.findViewById(R.id.country_image)
        val coutryName: TextView = itemView.findViewById(R.id.coutryName)
        val speed: TextView = itemView.findViewById(R.id.speed)
        val free: TextView = itemView.findViewById(R.id.free)
        init {
            itemView.setOnClickListener {
                // The index is the holder's current adapter position, so it stays aligned with
                // selectLine after rows move.
                onItemClickListener?.invoke(adapterPosition)
            }
        }
    }
    inner class SelectLineHolderNative(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectline_advertising: FrameLayout = itemView.findViewById(R.id.selectline_advertising)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only type 0 gets the line layout; every other type value gets the ad layout.
        if (viewType == 0) {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.selectline_item, parent, false)
            return SelectLineHolder(inflate)
        } else {
            val inflate =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.selectline_native_item, parent, false)
            return SelectLineHolderNative(inflate)

        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards against a position past the end of selectLine; such a position binds nothing.
        if (selectLine.size > position) {
            val bean = selectLine[position]
            if (getItemViewType(position) == 0) {
                when (holder) {
                    is SelectLineHolder -> {
                        holder.speed.text = bean.speed
                        holder.coutryName.text = bean.name
                        holder.country_image.setImageResource(bean.resImage)
                    }
                }
            } else {
                when (holder) {
                    is SelectLineHolderNative -> {
                        // The flag lives on the bean rather than the holder, so rebinding a
                        // recycled holder to the same ad bean does not request another ad. It is
                        // set before loading, so a second bind during the load also skips.
                        if (!bean.initNative) {
                            bean.initNative = true
                            // Clears any earlier ad view, then adds a fresh FrameLayout as the
                            // target the ad loader fills.
                            holder.selectline_advertising.removeAllViews()
                            val frameLayout = FrameLayout(selectLineActivity)
                            holder.selectline_advertising.addView(frameLayout)
                            LogEventUtils.logEvent(LogEventUtils.ASD_Nat_Country)
                            AdvertisingUtils().loadNativeAd_320_50(
                                selectLineActivity, frameLayout
                            )
                        }
                    }
                }
            }
        }
    }
    override fun getItemCount(): Int {
        return selectLine.size
    }
    override fun getItemViewType(position: Int): Int {
        if (selectLine.size > position) {
            val bean = selectLine[position]
            return bean.layoutType
        }
        // The base adapter returns 0 here, so an out-of-range position is treated as a line row.
        return super.getItemViewType(position)
    }

    /**
     * Stays null until the caller assigns it, and while null, clicks do nothing.
     */
    var onItemClickListener: ((position: Int) -> Unit)? = null

}
