/*
 * Grid adapter over Token items that builds on BaseChatAdapter, handing it the context and token
 * list. It declares a ViewHolder with a single ImageView for reusing cell views.
 */
package com.symetor.onlinechat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.symetor.onlinechat.model.Token;
import com.edog.ELibrary;

import java.util.List;

public class EmoticonGridAdapter extends BaseChatAdapter {
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTQ2");
	}
    
    public EmoticonGridAdapter(Context context, List<Token> tokens){
        super(context, tokens);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
    
    /**
     * This is a non-static inner class, so each holder keeps an implicit reference to its adapter.
     */
    class ViewHolder{
        ImageView image;
    }
}
