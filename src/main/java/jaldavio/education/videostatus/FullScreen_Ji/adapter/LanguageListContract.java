/*
 * View holder for one LanguageAdapter2 row. It shows a language name and records which Language it
 * is bound to. On a tap it updates that language's selected flag before passing the language to a
 * LanguageSelectListener. setSelectedState paints the row with one color pair when selected and
 * another when not.
 */
package jaldavio.education.videostatus.FullScreen_Ji.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jaldavio.education.videostatus.FullScreen_Ji.model.Language;
import jaldavio.education.videostatus.R;

public class LanguageListContract extends RecyclerView.ViewHolder {

    TextView nameView;
    Language language;
    LanguageSelectListener listener;
    Animation fadeInAnimation ;
    Animation fadeOutAnimation;


    public LanguageListContract(Activity activity,View itemView,LanguageSelectListener selectListener) {
        super(itemView);
        fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fun_app_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fun_app_out );

        listener = selectListener;
        nameView = itemView.findViewById(R.id.mTvItemLanguage);

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A selected language is cleared only when getItemViewType() is 2, the view type
                // LanguageAdapter2 uses in multi-select mode. Any other click marks it selected,
                // and the adapter then reconciles the rest.
                if (language.isSelected() && getItemViewType() == 2){
                    language.setSelected(false);
                }else{
                    language.setSelected(true);
                }


                // The listener receives the bound Language after its flag has changed.
                listener.onLanguageClick(language);
            }
        });

    }

    /**
     * Besides painting, this stores the flag in the bound language, so language must be assigned
     * before it is called.
     */
    public void setSelectedState(boolean isSelected) {
        if (isSelected) {
            nameView.setBackgroundColor(Color.parseColor("#FF5E3A"));
            nameView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            nameView.setBackgroundColor(Color.parseColor("#dedede"));
            nameView.setTextColor(Color.parseColor("#000000"));
        }
        language.setSelected(isSelected);
    }


    /**
     * LanguageAdapter2 implements this and passes itself to each holder it creates.
     */
    public interface LanguageSelectListener {
        void onLanguageClick(Language value);
    }
}
