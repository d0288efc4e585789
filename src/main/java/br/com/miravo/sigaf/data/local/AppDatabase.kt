/*
 * Declares the Room database holding the app's tables, hands out one instance per Application, and
 * counts the rows still waiting to be sent. getInstance caches the built database together with
 * the context it was built from, and rebuilds it when called with a different Application.
 * registrosPendentes reads each DAO's count synchronously on the calling thread. The schema is at
 * version 1 with a destructive fallback, so an upgrade without a Migration drops every table,
 * pending answers included.
 */
package br.com.miravo.sigaf.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import br.com.miravo.sigaf.data.local.entity.*
import br.com.miravo.sigaf.data.method.Registro

/**
 * Each table class must appear in this list. Changing an entity means raising version, which with
 * the destructive fallback wipes the existing data.
 */
@Database(
    entities = [Config::class, User::class, UserQuestionarios::class, Jornada::class, Voz::class,
        Pvt::class, PvtDetalhe::class, Mensagem::class, Sampling::class, FilaProcesso::class,
        Enede::class, Berlim::class, Brums::class, Epworth::class, Asbq::class, Ac::class, Kss::class,
        Ho::class, Sf36::class, IdateEstado::class, IdateTraco::class, Mctq::class, Poms::class,
        Psqi::class, Baecke::class, Ipaq::class, GravidadeInsonia::class, QueixasSono::class,
        DiarioSono::class, MotivacaoTrabalho::class, MotivacaoTrabalho2024::class, FeedBack::class,
        Politica::class, Dor::class],
    version = 1,
    exportSchema = false
)
/**
 * Room generates the implementation of each abstract DAO getter. registrosPendentes keeps the
 * order of its list: with 2 PSQI rows, one ended PVT and nothing else, it returns PSQI 2 and then
 * PVT 1. Config, User, UserQuestionarios, Mensagem and FilaProcesso are not counted. PVT counts
 * only ended tests, and Sonômetro only samples that have a codigo.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun configDao(): ConfigDao
    abstract fun userDao(): UserDao
    abstract fun userQuestionariosDao(): UserQuestionariosDao
    abstract fun jornadaDao(): JornadaDao
    abstract fun vozDao(): VozDao
    /**
     * pvtDao serves both the pvt and the pvt_detalhe tables.
     */
    abstract fun pvtDao(): PvtDao
    abstract fun mensagemDao(): MensagemDao
    abstract fun samplingDao(): SamplingDao
    abstract fun filaProcessoDao(): FilaProcessoDao
    abstract fun enedeDao(): EnedeDao
    abstract fun berlimDao(): BerlimDao
    abstract fun brumsDao(): BrumsDao
    abstract fun epworthDao(): EpworthDao
    abstract fun asbqDao(): AsbqDao
    abstract fun acDao(): AcDao
    abstract fun kssDao(): KssDao
    abstract fun hoDao(): HoDao
    abstract fun sf36Dao(): Sf36Dao
    abstract fun idateEstadoDao(): IdateEstadoDao
    abstract fun idateTracoDao(): IdateTracoDao
    abstract fun mctqDao(): MctqDao
    abstract fun pomsDao(): PomsDao
    abstract fun psqiDao(): PsqiDao
    abstract fun baeckeDao(): BaeckeDao
    abstract fun ipaqDao(): IpaqDao
    abstract fun gravidadeInsoniaDao(): GravidadeInsoniaDao
    abstract fun queixasSonoDao(): QueixasSonoDao
    abstract fun diarioSonoDao(): DiarioSonoDao
    abstract fun motivacaoTrabalhoDao(): MotivacaoTrabalhoDao
    abstract fun motivacaoTrabalho2024Dao(): MotivacaoTrabalho2024Dao
    abstract fun feedBackDao(): FeedBackDao
    abstract fun politicaDao(): PoliticaDao
    abstract fun dorDao(): DorDao

    /** Rows waiting to be sent to the portal, per synced table that has any (readable name, count). */
    fun registrosPendentes(): MutableList<Registro> = listOf(
        "ENEDE" to enedeDao().count(), "Berlim" to berlimDao().count(), "BRUMS" to brumsDao().count(),
        "Epworth" to epworthDao().count(), "ASBQ" to asbqDao().count(), "AC" to acDao().count(),
        "KSS" to kssDao().count(), "HO" to hoDao().count(), "SF-36" to sf36Dao().count(),
        "IDATE Estado" to idateEstadoDao().count(), "IDATE Traço" to idateTracoDao().count(),
        "MCTQ" to mctqDao().count(), "POMS" to pomsDao().count(), "PSQI" to psqiDao().count(),
        "Baecke" to baeckeDao().count(), "IPAQ" to ipaqDao().count(),
        "Gravidade da Insônia" to gravidadeInsoniaDao().count(), "Queixas de Sono" to queixasSonoDao().count(),
        "Diário de Sono" to diarioSonoDao().count(), "Motivação no Trabalho" to motivacaoTrabalhoDao().count(),
        "Motivação no Trabalho 2024" to motivacaoTrabalho2024Dao().count(), "Jornada" to jornadaDao().count(),
        "Dor" to dorDao().count(), "Voz" to vozDao().count(), "PVT" to pvtDao().countValid(),
        "Sonômetro" to samplingDao().countComCodigo(), "Avaliação do aplicativo" to feedBackDao().count(),
        "Política de Privacidade" to politicaDao().count()
    ).filter { it.second > 0 }.mapTo(mutableListOf()) { Registro(it.first, it.second) }

    companion object {
        private var instance: AppDatabase? = null
        /**
         * The Application the cached instance was built for, compared by identity.
         */
        private var instanceContext: Context? = null

        /** One database per application (a new Application, as in each Robolectric test, gets its own). */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            // When applicationContext is null, the given context itself becomes the cache key and
            // the build context.
            val app = context.applicationContext ?: context
            // The check is by identity: a new Application object, even one of the same class,
            // forces a rebuild.
            if (instance == null || instanceContext !== app) {
                // The previous database is closed before it is replaced, so any code still holding
                // it has a closed database.
                instance?.close()
                // allowMainThreadQueries lets the DAOs, and the many counts in registrosPendentes,
                // run on the UI thread. Every rebuild opens the same sigaf.db file.
                instance = Room.databaseBuilder(app, AppDatabase::class.java, "sigaf.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
                // Recorded only after a successful build, so a later call with the same
                // Application reuses the instance.
                instanceContext = app
            }
            // Non-null here, because the branch above assigns it whenever it was null.
            return instance!!
        }
    }
}

/** Ids as the portal returns them ("3", " 7", "") to row ids; what is not a number is left out. */
fun List<String>.paraIds(): List<Long> = mapNotNull { it.trim().toLongOrNull() }
