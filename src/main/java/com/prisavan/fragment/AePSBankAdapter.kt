/*
 * Feeds each BankDetail's bankName into a drop-down list, one row per entry, with rows inflated
 * from view_drop_down_menu.
 */
package com.prisavan.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.prisavan.R

public class AePSBankAdapter(val context: Context, var listItemsTxt:List<BankDetail>) : BaseAdapter() {
    val mInflater: LayoutInflater=LayoutInflater.from(context)
    override fun getCount(): Int {
        return listItemsTxt.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {

        return 0
    }

    /**
     * Inflates a row only when no recycled view arrives; the holder kept in the tag lets reused
     * rows skip the label lookup.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view:View
        val holder:ItemRowHolder
        if (convertView==null){
            view=mInflater.inflate(R.layout.view_drop_down_menu,parent,false)
            holder= ItemRowHolder(view)
            view.tag=holder
        }else{
            view=convertView
            holder=view.tag as ItemRowHolder
        }
        holder.label.text=listItemsTxt[position].bankName
        return view
    }

    class ItemRowHolder(row:View?){
        /**
         * The cast throws if the row is null or lacks a TextView with that id.
         */
        val label=row?.findViewById(R.id.txtDropDownLabel) as TextView
    }
}
