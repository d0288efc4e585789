/*
 * Holds the DAOs for tables shaped differently from the pending-answer tables: settings, users and
 * their questionnaire lists, journeys, voice records, PVT tests with their stimuli, portal
 * messages, sound samples and the upload queue. Jornada and Voz still offer count and deleteByIds,
 * and registrosPendentes counts them. PVT and sampling rows are counted only through countValid
 * and countComCodigo.
 */
package br.com.miravo.sigaf.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.miravo.sigaf.data.local.entity.*

@Dao interface ConfigDao {
    // Returns null when no row has that id. getByName has no ORDER BY, so if several rows share a
    // NAME, which one is returned is not fixed.
    @Query("SELECT * FROM config WHERE ID = :id") fun getConfigById(id: Long): Config?
    @Query("SELECT * FROM config WHERE NAME = :name LIMIT 1") fun getByName(name: String): Config?
    @Query("SELECT * FROM config ORDER BY ID") fun getAll(): List<Config>
    // With REPLACE, a row with the same ID is deleted and the new one is inserted. update below
    // runs the same statement.
    @Insert(onConflict = OnConflictStrategy.REPLACE) fun insert(config: Config)
    /** Stores the row whether or not it exists yet. */
    @Insert(onConflict = OnConflictStrategy.REPLACE) fun update(config: Config)
}

@Dao interface UserDao {
    @Query("SELECT * FROM user WHERE id = :id") fun getUserById(id: String): User?
    @Query("SELECT * FROM user") fun getAll(): List<User>
    /**
     * insert replaces a row with a clashing id, while update changes only a row that already
     * exists and otherwise does nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) fun insert(user: User)
    @Update fun update(user: User)
}

@Dao interface UserQuestionariosDao {
    @Insert fun insert(questionario: UserQuestionarios): Long
    /**
     * Removes every questionnaire row of that user, answered or not.
     */
    @Query("DELETE FROM user_questionarios WHERE IDUSUARIO = :userId") fun deleteQuestionariosUser(userId: String)
    /**
     * Returns only unanswered rows (RESPONDIDO = 0), in ascending ID order.
     */
    @Query("SELECT * FROM user_questionarios WHERE IDUSUARIO = :userId AND RESPONDIDO = 0 ORDER BY ID")
    fun getNaoRespondidos(userId: String): List<UserQuestionarios>
}

@Dao interface JornadaDao {
    @Insert fun insert(jornada: Jornada): Long
    @Update fun update(jornada: Jornada)
    @Delete fun delete(jornada: Jornada)
    @Query("SELECT * FROM jornada WHERE ID = :id") fun getById(id: Long): Jornada?
    @Query("SELECT * FROM jornada ORDER BY ID") fun getAll(): List<Jornada>
    /**
     * No ORDER BY, so the row order is not fixed.
     */
    @Query("SELECT * FROM jornada WHERE IDUSUARIO = :userId") fun getUser(userId: String): List<Jornada>
    @Query("DELETE FROM jornada WHERE ID IN (:ids)") fun deleteByIds(ids: List<Long>)
    /**
     * Counted as Jornada in registrosPendentes.
     */
    @Query("SELECT COUNT(*) FROM jornada") fun count(): Int
}

@Dao interface VozDao {
    @Insert fun insert(voz: Voz): Long
    @Update fun update(voz: Voz)
    @Delete fun delete(voz: Voz)
    @Query("SELECT * FROM voz WHERE ID = :id") fun getById(id: Long): Voz?
    @Query("SELECT * FROM voz ORDER BY ID LIMIT :quantidade") fun getPag(quantidade: Int): List<Voz>
    @Query("SELECT * FROM voz WHERE IDUSUARIO = :userId") fun getUser(userId: String): List<Voz>
    @Query("DELETE FROM voz WHERE ID IN (:ids)") fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM voz") fun count(): Int
}

@Dao interface PvtDao {
    @Insert fun insert(pvt: Pvt): Long
    @Insert fun insertDetalhe(detalhe: PvtDetalhe): Long
    /**
     * Newest first by id, including tests that have not ended.
     */
    @Query("SELECT * FROM pvt WHERE userId = :userId ORDER BY id DESC") fun getUser(userId: String): List<Pvt>
    /**
     * Ended tests only, meaning dataFim is neither null nor empty. getAllValid and countValid use
     * the same condition, so the count and the lists agree.
     */
    @Query("SELECT * FROM pvt WHERE dataFim IS NOT NULL AND dataFim != '' AND userId = :userId ORDER BY id")
    fun getAllValidUser(userId: String): List<Pvt>
    @Query("SELECT * FROM pvt WHERE dataFim IS NOT NULL AND dataFim != '' ORDER BY id") fun getAllValid(): List<Pvt>
    @Query("SELECT COUNT(*) FROM pvt WHERE dataFim IS NOT NULL AND dataFim != ''") fun countValid(): Int
    /**
     * The stimuli of one test, found by its IDPVT, in insert order.
     */
    @Query("SELECT * FROM pvt_detalhe WHERE IDPVT = :idPvt ORDER BY ID") fun getPvtDetalhados(idPvt: Int): List<PvtDetalhe>
    /**
     * Ids here are Int, as in Pvt.id. Deleting a test leaves its pvt_detalhe rows in place;
     * deleteDetalhes with the same ids removes them.
     */
    @Query("DELETE FROM pvt WHERE id IN (:ids)") fun deletePvts(ids: List<Int>)
    @Query("DELETE FROM pvt_detalhe WHERE IDPVT IN (:ids)") fun deleteDetalhes(ids: List<Int>)
}

@Dao interface MensagemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE) fun insert(mensagem: Mensagem)
    /**
     * DATA_ENVIO is sorted as text.
     */
    @Query("SELECT * FROM mensagem ORDER BY DATA_ENVIO DESC") fun getAll(): List<Mensagem>
    @Query("DELETE FROM mensagem") fun deleteAll()
}

@Dao interface SamplingDao {
    @Insert fun insert(sampling: Sampling): Long
    /**
     * getAllComCodigo and getAllSemCodigo split the table: each row falls in exactly one, because
     * a null or empty codigo counts as none.
     */
    @Query("SELECT * FROM sampling WHERE codigo IS NOT NULL AND codigo != '' ORDER BY id") fun getAllComCodigo(): List<Sampling>
    @Query("SELECT * FROM sampling WHERE codigo IS NULL OR codigo = '' ORDER BY id") fun getAllSemCodigo(): List<Sampling>
    /**
     * date is compared with antesDe as text, so antesDe must use the same format as date for
     * "earlier" to mean "smaller".
     */
    @Query("SELECT * FROM sampling WHERE (codigo IS NULL OR codigo = '') AND date < :antesDe ORDER BY id")
    fun getSemCodigoAntesDe(antesDe: String): List<Sampling>
    @Query("SELECT COUNT(*) FROM sampling WHERE codigo IS NOT NULL AND codigo != ''") fun countComCodigo(): Int
    @Query("DELETE FROM sampling WHERE id IN (:ids)") fun deleteByIds(ids: List<Long>)
}

@Dao interface FilaProcessoDao {
    @Insert fun insert(processo: FilaProcesso): Long
    @Update fun update(processo: FilaProcesso)
    /**
     * All three columns must match exactly, and rows come in ascending ID order.
     */
    @Query("SELECT * FROM fila_processo WHERE NOME = :nome AND TIPO = :tipo AND STATUS = :status ORDER BY ID")
    fun getByStatus(nome: String, tipo: String, status: String): List<FilaProcesso>
}
