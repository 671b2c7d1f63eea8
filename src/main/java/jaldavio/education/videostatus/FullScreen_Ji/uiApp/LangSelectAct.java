/*
 * Lets the user pick content languages from a two-column grid and saves the choice. loadLanguages
 * first takes the list cached under "LanguageSelectList" through AppUtils. If that is empty, it
 * fetches from ApiService.getLanguages, puts an "All" entry with id 0 at the front and caches the
 * result. In both paths, ids kept in the LANGUAGE_DEFAULT preference as a comma-separated string
 * mark the matching entries selected before LanguageAdapter2 is attached. The select button writes
 * the chosen ids back to that preference, stores the full list through LanguageStorage and closes
 * the screen.
 */
package jaldavio.education.videostatus.FullScreen_Ji.uiApp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.leo.simplearcloader.SimpleArcLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import jaldavio.education.videostatus.FullScreen_Ji.adapter.LanguageListContract;
import jaldavio.education.videostatus.FullScreen_Ji.adapter.LanguageAdapter2;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.LanguageStorage;
import jaldavio.education.videostatus.DefaultPrefs;
import jaldavio.education.videostatus.FullScreen_Ji.helperApp.AppUtils;
import jaldavio.education.videostatus.FullScreen_Ji.model.Language;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiClient;
import jaldavio.education.videostatus.FullScreen_Ji.network.ApiService;
import jaldavio.education.videostatus.FullScreen_Ji.network.ResponseParser;
import jaldavio.education.videostatus.LandScape_Video.BaseActivity;
import jaldavio.education.videostatus.R;

import java.util.ArrayList;
import java.util.List;

public class LangSelectAct extends BaseActivity implements
        LanguageListContract.LanguageSelectListener {

    /**
     * Replaced on every load, either by the cached list or by the server list. The select handler
     * marks entries in it before it is stored.
     */
    public List<Language> languages;
    private Toolbar toolbar;
    private ImageView backButton;
    private RecyclerView languageList;
    private Button selectButton;

    private GridLayoutManager gridLayoutManager;
    private SimpleArcLoader loader;
    private LanguageAdapter2 languageAdapter;
    private DefaultPrefs prefManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lang_app);

        prefManager = new DefaultPrefs(getApplicationContext());

        // initViews must come first because both later calls use its views. The network path fills
        // the adapter later, so the select button may be pressed before one exists.
        initViews();
        loadLanguages();
        setupListeners();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LangSelectAct.this.finish();
    }

    /**
     * Initialized views
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id._mToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        backButton = (ImageView) findViewById(R.id.button_back_langauge);
        selectButton = (Button) findViewById(R.id.button_select_langauge);
        loader = (SimpleArcLoader) findViewById(R.id.mSimpleLoader);
        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(LangSelectAct.this, 2);
        languageList = (RecyclerView) findViewById(R.id.selection_list);
    }

    /**
     * View Click listeners
     */
    public void setupListeners() {

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to save until the languages have been shown.
                if (languageAdapter == null)
                    return;
                // Builds the preference value from the adapter's selection. Example: selected ids
                // 0 and 3 give "0,3". Matching entries in languages are marked selected as well;
                // nothing is unselected here.
                String languageSelected = "";
                for (int i = 0; i < languageAdapter.getSelectedLanguages().size(); i++) {
                    if (i == 0) {
                        languageSelected = languageSelected + languageAdapter.getSelectedLanguages().get(i).getId().intValue();
                    } else {
                        languageSelected = languageSelected + "," + languageAdapter.getSelectedLanguages().get(i).getId();
                    }
                    for (int j = 0; j < languages.size(); j++) {
                        if (languages.get(j).getId().equals(
                                languageAdapter.getSelectedLanguages().get(i).getId()))
                            languages.get(j).setSelected(true);
                    }
                }
                languageAdapter.notifyDataSetChanged();
                // This string is what loadLanguages splits on the next visit to restore the
                // selection.
                prefManager.putString("LANGUAGE_DEFAULT", languageSelected);
                LanguageStorage languageStorage = new LanguageStorage(getApplicationContext());
                // The entries are copied into a new list, and that list is what LanguageStorage
                // saves.
                List<Language> tempList = new ArrayList<>();
                for (int i = 0; i < languages.size(); i++)
                    tempList.add(languages.get(i));
                languageStorage.save(tempList);
                LangSelectAct.this.finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LangSelectAct.this.finish();
            }
        });
    }

    /**
     * Load all languages
     */
    public void loadLanguages() {
        languageList.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        // The empty list is replaced at once by the cached one, which may be null; the null check
        // below covers that.
        languages = new ArrayList<>();
        languages = AppUtils.loadLanguages(LangSelectAct.this, "LanguageSelectList");
        if (languages != null && languages.size() != 0) {
            languageList.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);
            // Example: "2,5" splits into "2" and "5", and each language with id 2 or 5 is marked
            // selected. An empty preference is skipped by the length check, because "".split(",")
            // yields [""] and Integer.parseInt("") throws NumberFormatException.
            String savedLanguages = prefManager.getString("LANGUAGE_DEFAULT");
            String[] separated = savedLanguages.split(",");
            for (int i = 0; i < languages.size(); i++) {
                if (savedLanguages.length() != 0) {
                    for (String savedId : separated) {
                        // parseInt returns an int, so getId() is unboxed and compared by value.
                        if (languages.get(i).getId() == Integer.parseInt(savedId)) {
                            languages.get(i).setSelected(true);
                        }
                    }
                }
            }
            languageList.setHasFixedSize(true);
            languageList.setLayoutManager(gridLayoutManager);
            languageAdapter = new LanguageAdapter2(LangSelectAct.this, languages, true, LangSelectAct.this);
            languageList.setAdapter(languageAdapter);
        } else {
            ApiClient.getClient().create(ApiService.class).getLanguages().enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (ResponseParser.parseStatus(response.body()).isSuccess()) {
                        languages = new ArrayList<>();
                        List<Language> newLanguages = ResponseParser.parseLanguageList(response.body().getAsJsonObject());
                        for (int i = 0; i < newLanguages.size(); i++) {
                            // The "All" entry is added once, ahead of the first server entry.
                            // Example: [Hindi, Tamil] becomes [All(0), Hindi, Tamil]. If the
                            // server returns no languages, no "All" entry is added either.
                            if (i == 0) {
                                Language languageObj = new Language();
                                languageObj.setId(0);
                                languageObj.setLanguage(getString(R.string.txt_all));
                                languages.add(languageObj);
                            }
                            languages.add(newLanguages.get(i));
                        }
                        languageList.setVisibility(View.VISIBLE);
                        loader.setVisibility(View.GONE);

                        // Cached so the next visit takes the first branch of loadLanguages without
                        // a network request.
                        AppUtils.saveLanguageSelection(LangSelectAct.this, languages, "LanguageSelectList");
                        String savedLanguages = prefManager.getString("LANGUAGE_DEFAULT");
                        String[] separated = savedLanguages.split(",");
                        for (int i = 0; i < languages.size(); i++) {
                            if (savedLanguages.length() != 0) {
                                for (String savedId : separated) {
                                    if (languages.get(i).getId() == Integer.parseInt(savedId)) {
                                        languages.get(i).setSelected(true);
                                    }
                                }
                            }
                        }
                        languageList.setHasFixedSize(true);
                        languageList.setLayoutManager(gridLayoutManager);
                        languageAdapter = new LanguageAdapter2(LangSelectAct.this, languages, true, LangSelectAct.this);
                        languageList.setAdapter(languageAdapter);
                    } else {
                        // The adapter stays unset here, so the select button returns without
                        // saving.
                        languageList.setVisibility(View.GONE);
                        loader.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    languageList.setVisibility(View.GONE);
                    loader.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onLanguageClick(Language model) {

    }
}
