/*
 * Gives every pending-answer table the same four operations. The generic interface declares them,
 * and each @Dao below binds them to its own table with @Query, while insert keeps the annotation
 * from the interface. Rows are read in ascending ID order, removed by a list of ids, and counted;
 * the counts feed AppDatabase.registrosPendentes under the label named in each DAO's comment. The
 * table name in each query must match the entity's tableName, since Room checks queries against
 * the schema at build time.
 */
package br.com.miravo.sigaf.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import br.com.miravo.sigaf.data.local.entity.*

/** What every table of answers waiting to be sent offers; each DAO below says it for its table. */
interface AvaliacaoDao<T> {
    // Uses Room's default conflict strategy, abort. An ID of 0 lets SQLite assign a new id, which
    // is returned.
    @Insert fun insert(row: T): Long
    fun getAll(): List<T>
    // Ids not present in the table are simply not matched by the DELETE. The List<Long> that
    // paraIds produces fits this parameter.
    fun deleteByIds(ids: List<Long>)
    // Counts every row of the table, with no filter by user.
    fun count(): Int
}

/**
 * Table enede, counted as ENEDE.
 */
@Dao interface EnedeDao : AvaliacaoDao<Enede> {
    @Query("SELECT * FROM enede ORDER BY ID") override fun getAll(): List<Enede>
    /**
     * Room expands the list into one bound parameter per id.
     */
    @Query("DELETE FROM enede WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM enede") override fun count(): Int
}

/**
 * Table berlim, counted as Berlim.
 */
@Dao interface BerlimDao : AvaliacaoDao<Berlim> {
    @Query("SELECT * FROM berlim ORDER BY ID") override fun getAll(): List<Berlim>
    @Query("DELETE FROM berlim WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM berlim") override fun count(): Int
}

/**
 * Table brums, counted as BRUMS.
 */
@Dao interface BrumsDao : AvaliacaoDao<Brums> {
    @Query("SELECT * FROM brums ORDER BY ID") override fun getAll(): List<Brums>
    @Query("DELETE FROM brums WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM brums") override fun count(): Int
}

/**
 * Table epworth, counted as Epworth.
 */
@Dao interface EpworthDao : AvaliacaoDao<Epworth> {
    @Query("SELECT * FROM epworth ORDER BY ID") override fun getAll(): List<Epworth>
    @Query("DELETE FROM epworth WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM epworth") override fun count(): Int
}

/**
 * Table asbq, counted as ASBQ.
 */
@Dao interface AsbqDao : AvaliacaoDao<Asbq> {
    @Query("SELECT * FROM asbq ORDER BY ID") override fun getAll(): List<Asbq>
    @Query("DELETE FROM asbq WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM asbq") override fun count(): Int
}

/**
 * Table ac, counted as AC.
 */
@Dao interface AcDao : AvaliacaoDao<Ac> {
    @Query("SELECT * FROM ac ORDER BY ID") override fun getAll(): List<Ac>
    @Query("DELETE FROM ac WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM ac") override fun count(): Int
}

/**
 * Table kss, counted as KSS.
 */
@Dao interface KssDao : AvaliacaoDao<Kss> {
    @Query("SELECT * FROM kss ORDER BY ID") override fun getAll(): List<Kss>
    @Query("DELETE FROM kss WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM kss") override fun count(): Int
    /**
     * The only per-user read in this file. IDUSUARIO must match exactly, and with no ORDER BY the
     * row order is not fixed.
     */
    @Query("SELECT * FROM kss WHERE IDUSUARIO = :userId") fun getUser(userId: String): List<Kss>
}

/**
 * Table ho, counted as HO.
 */
@Dao interface HoDao : AvaliacaoDao<Ho> {
    @Query("SELECT * FROM ho ORDER BY ID") override fun getAll(): List<Ho>
    @Query("DELETE FROM ho WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM ho") override fun count(): Int
}

/**
 * Table sf36, counted as SF-36.
 */
@Dao interface Sf36Dao : AvaliacaoDao<Sf36> {
    @Query("SELECT * FROM sf36 ORDER BY ID") override fun getAll(): List<Sf36>
    @Query("DELETE FROM sf36 WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM sf36") override fun count(): Int
}

/**
 * Table idate_estado, counted as IDATE Estado.
 */
@Dao interface IdateEstadoDao : AvaliacaoDao<IdateEstado> {
    @Query("SELECT * FROM idate_estado ORDER BY ID") override fun getAll(): List<IdateEstado>
    @Query("DELETE FROM idate_estado WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM idate_estado") override fun count(): Int
}

/**
 * Table idate_traco, counted as IDATE Traço.
 */
@Dao interface IdateTracoDao : AvaliacaoDao<IdateTraco> {
    @Query("SELECT * FROM idate_traco ORDER BY ID") override fun getAll(): List<IdateTraco>
    @Query("DELETE FROM idate_traco WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM idate_traco") override fun count(): Int
}

/**
 * Table mctq, counted as MCTQ.
 */
@Dao interface MctqDao : AvaliacaoDao<Mctq> {
    @Query("SELECT * FROM mctq ORDER BY ID") override fun getAll(): List<Mctq>
    @Query("DELETE FROM mctq WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM mctq") override fun count(): Int
}

/**
 * Table poms, counted as POMS.
 */
@Dao interface PomsDao : AvaliacaoDao<Poms> {
    @Query("SELECT * FROM poms ORDER BY ID") override fun getAll(): List<Poms>
    @Query("DELETE FROM poms WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM poms") override fun count(): Int
}

/**
 * Table psqi, counted as PSQI.
 */
@Dao interface PsqiDao : AvaliacaoDao<Psqi> {
    @Query("SELECT * FROM psqi ORDER BY ID") override fun getAll(): List<Psqi>
    @Query("DELETE FROM psqi WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM psqi") override fun count(): Int
}

/**
 * Table baecke, counted as Baecke.
 */
@Dao interface BaeckeDao : AvaliacaoDao<Baecke> {
    @Query("SELECT * FROM baecke ORDER BY ID") override fun getAll(): List<Baecke>
    @Query("DELETE FROM baecke WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM baecke") override fun count(): Int
}

/**
 * Table ipaq, counted as IPAQ.
 */
@Dao interface IpaqDao : AvaliacaoDao<Ipaq> {
    @Query("SELECT * FROM ipaq ORDER BY ID") override fun getAll(): List<Ipaq>
    @Query("DELETE FROM ipaq WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM ipaq") override fun count(): Int
}

/**
 * Table gravidade_insonia, counted as Gravidade da Insônia.
 */
@Dao interface GravidadeInsoniaDao : AvaliacaoDao<GravidadeInsonia> {
    @Query("SELECT * FROM gravidade_insonia ORDER BY ID") override fun getAll(): List<GravidadeInsonia>
    @Query("DELETE FROM gravidade_insonia WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM gravidade_insonia") override fun count(): Int
}

/**
 * Table queixas_sono, counted as Queixas de Sono.
 */
@Dao interface QueixasSonoDao : AvaliacaoDao<QueixasSono> {
    @Query("SELECT * FROM queixas_sono ORDER BY ID") override fun getAll(): List<QueixasSono>
    @Query("DELETE FROM queixas_sono WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM queixas_sono") override fun count(): Int
}

/**
 * Table diario_sono, counted as Diário de Sono.
 */
@Dao interface DiarioSonoDao : AvaliacaoDao<DiarioSono> {
    @Query("SELECT * FROM diario_sono ORDER BY ID") override fun getAll(): List<DiarioSono>
    @Query("DELETE FROM diario_sono WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM diario_sono") override fun count(): Int
}

/**
 * Table motivacao_trabalho, counted as Motivação no Trabalho, separately from the 2024 table
 * below.
 */
@Dao interface MotivacaoTrabalhoDao : AvaliacaoDao<MotivacaoTrabalho> {
    @Query("SELECT * FROM motivacao_trabalho ORDER BY ID") override fun getAll(): List<MotivacaoTrabalho>
    @Query("DELETE FROM motivacao_trabalho WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM motivacao_trabalho") override fun count(): Int
}

/**
 * Table motivacao_trabalho2024, counted as Motivação no Trabalho 2024.
 */
@Dao interface MotivacaoTrabalho2024Dao : AvaliacaoDao<MotivacaoTrabalho2024> {
    @Query("SELECT * FROM motivacao_trabalho2024 ORDER BY ID") override fun getAll(): List<MotivacaoTrabalho2024>
    @Query("DELETE FROM motivacao_trabalho2024 WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM motivacao_trabalho2024") override fun count(): Int
}

/**
 * Table feedback, counted as Avaliação do aplicativo.
 */
@Dao interface FeedBackDao : AvaliacaoDao<FeedBack> {
    @Query("SELECT * FROM feedback ORDER BY ID") override fun getAll(): List<FeedBack>
    @Query("DELETE FROM feedback WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM feedback") override fun count(): Int
}

/**
 * The table name politica_privacidade differs from the class name; counted as Política de
 * Privacidade.
 */
@Dao interface PoliticaDao : AvaliacaoDao<Politica> {
    @Query("SELECT * FROM politica_privacidade ORDER BY ID") override fun getAll(): List<Politica>
    @Query("DELETE FROM politica_privacidade WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM politica_privacidade") override fun count(): Int
}

/**
 * Table dor, counted as Dor, the last entry of this file.
 */
@Dao interface DorDao : AvaliacaoDao<Dor> {
    @Query("SELECT * FROM dor ORDER BY ID") override fun getAll(): List<Dor>
    @Query("DELETE FROM dor WHERE ID IN (:ids)") override fun deleteByIds(ids: List<Long>)
    @Query("SELECT COUNT(*) FROM dor") override fun count(): Int
}
