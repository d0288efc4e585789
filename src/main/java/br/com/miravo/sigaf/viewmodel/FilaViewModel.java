package br.com.miravo.sigaf.viewmodel;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import br.com.miravo.sigaf.data.local.AppDatabase;
import br.com.miravo.sigaf.data.local.FilaProcessoDao;
import br.com.miravo.sigaf.data.local.entity.FilaProcesso;
import br.com.miravo.sigaf.data.method.Registro;

/** The upload queue: one entry per upload (name and type), in process, done or failed. */
public class FilaViewModel {
    /** Statuses of an entry: in process, done, failed. */
    public final String[] STATUS = {"Em Processo", "Concluído", "Falha"};
    private final AppDatabase database;
    private final FilaProcessoDao dao;

    public FilaViewModel(Context context) {
        database = AppDatabase.getInstance(context);
        dao = database.filaProcessoDao();
    }

    public String[] getSTATUS() { return STATUS; }

    /** Entries of this name and type still in process. */
    public List<FilaProcesso> getProcesso(String nome, String tipo) { return dao.getByStatus(nome, tipo, STATUS[0]); }

    /** Entries of this name and type that failed. */
    public List<FilaProcesso> getFalha(String nome, String tipo) { return dao.getByStatus(nome, tipo, STATUS[2]); }

    /** Adds an entry in process, first attempt, and returns it with its id. */
    public FilaProcesso inserirNovoProcesso(String nome, String tipo) {
        FilaProcesso processo = new FilaProcesso();
        processo.NOME = nome;
        processo.TIPO = tipo;
        processo.STATUS = STATUS[0];
        processo.TENTATIVA = 1;
        processo.DATA = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        processo.ID = dao.insert(processo);
        return processo;
    }

    public long insert(FilaProcesso processo) { return dao.insert(processo); }

    public void update(FilaProcesso processo) { dao.update(processo); }

    /** The synced tables with rows waiting to be sent, each with its count. */
    public List<Registro> getRegistros() { return database.registrosPendentes(); }
}
