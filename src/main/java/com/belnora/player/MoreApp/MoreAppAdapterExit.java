/*
 * Fills RecyclerView rows for belnora_ExitActivity from a list of MoreAppModal entries, with the
 * same row layout as MoreAppAdapter. Each row gets the entry's name and a Glide-loaded logo, and a
 * tap on the logo sends an ACTION_VIEW intent for the entry's link. The adapter keeps the caller's
 * list reference, so getItemCount and each bind read whatever that list holds at the time.
 */
package com.belnora.player.MoreApp;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnora.player.R;

import java.util.List;

public class MoreAppAdapterExit extends RecyclerView.Adapter<MoreAppAdapterExit.Holder> {

    List<MoreAppModal> app_list;
    belnora_ExitActivity exitActivity;
    LayoutInflater inflater;

    public MoreAppAdapterExit(belnora_ExitActivity exitActivity, List<MoreAppModal> app_list) {


        this.exitActivity = exitActivity;
        this.app_list = app_list;

        // One inflater, taken from the exit activity, serves every row created in
        // onCreateViewHolder.
        inflater = LayoutInflater.from(exitActivity);

    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.list_appstore_splash, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int i) {


        holder.txtname.setText(app_list.get(i).getApp_name());
        // The logo is center-cropped to fill its view, and the Glide request is bound to the exit
        // activity's lifecycle.
        Glide.with(exitActivity).load(app_list.get(i).getApp_logo_url()).centerCrop().into(holder.imglogo);
        // Each bind replaces the click listener, so a recycled row always opens the link of its
        // current item.
        holder.imglogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    exitActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app_list.get(i).getApp_link())));
                } catch (Exception e) {
                    // A failed start, for example when no app handles the link, shows a short
                    // toast instead of crashing the exit screen.
                    Toast.makeText(exitActivity, "App Not Found", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return app_list.size();
    }

    /**
     * Holds the logo and name views looked up once per row, so binds reuse them.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView imglogo;

        TextView txtname;

        public Holder(View view) {
            super(view);
            imglogo = view.findViewById(R.id.imglogo);

            txtname = view.findViewById(R.id.txtname);

        }
    }
}
