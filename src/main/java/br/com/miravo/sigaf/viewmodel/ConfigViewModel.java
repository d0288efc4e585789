/*
 * Forwards config reads and writes to the ConfigDao of the AppDatabase instance, and holds a
 * fatigue-test flag as LiveData.
 */
package br.com.miravo.sigaf.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import br.com.miravo.sigaf.data.local.AppDatabase;
import br.com.miravo.sigaf.data.local.ConfigDao;
import br.com.miravo.sigaf.data.local.entity.Config;

/** The app's settings (config rows) and whether a fatigue test is running. */
public class ConfigViewModel {
    private final ConfigDao dao;
    /**
     * Starts false and exists per instance: each new ConfigViewModel(context), such as the one
     * AjudaViewModel.portal builds on every call, has its own flag.
     */
    private final MutableLiveData<Boolean> testeDeFadiga = new MutableLiveData<>(false);

    public ConfigViewModel(Context context) {
        dao = AppDatabase.getInstance(context).configDao();
    }

    public Config getId(long id) { return dao.getConfigById(id); }

    public Config getByName(String name) { return dao.getByName(name); }

    public List<Config> getAll() { return dao.getAll(); }

    public void insert(Config config) { dao.insert(config); }

    public MutableLiveData<Boolean> getTesteDeFadiga() { return testeDeFadiga; }
}
