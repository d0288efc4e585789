package br.com.miravo.sigaf.data.local.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** An upload of the queue (e.g. a voice file or a PVT): its key NOME, its TIPO, STATUS and attempts. */
@Entity(tableName = "fila_processo")
public class FilaProcesso {
    @PrimaryKey(autoGenerate = true)
    public long ID;
    public String NOME;
    public String TIPO;
    public String STATUS;
    public Integer TENTATIVA;
    public String DATA;

    public String getSTATUS() { return STATUS; }
    public void setSTATUS(String status) { STATUS = status; }
    public Integer getTENTATIVA() { return TENTATIVA; }
    public void setTENTATIVA(Integer tentativa) { TENTATIVA = tentativa; }

    @Override
    public String toString() {
        return "FilaProcesso{ID=" + ID + ", NOME=" + NOME + ", TIPO=" + TIPO + ", STATUS=" + STATUS
                + ", TENTATIVA=" + TENTATIVA + ", DATA=" + DATA + "}";
    }
}
