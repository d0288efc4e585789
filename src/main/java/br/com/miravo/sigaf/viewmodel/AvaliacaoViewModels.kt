/*
 * Gives each assessment table the same three operations over its DAO: read all rows, insert one,
 * and delete a list of ids. The generic base class accepts any AvaliacaoDao<T>; each subclass
 * picks its DAO from the AppDatabase.getInstance(context) instance. Calls go straight to the DAO
 * on the caller's thread, with no caching or LiveData. Only KssViewModel adds a query, the
 * per-user one.
 */
package br.com.miravo.sigaf.viewmodel

import android.content.Context
import br.com.miravo.sigaf.data.local.AppDatabase
import br.com.miravo.sigaf.data.local.AvaliacaoDao
import br.com.miravo.sigaf.data.local.KssDao
import br.com.miravo.sigaf.data.local.entity.*
import br.com.miravo.sigaf.data.local.paraIds

/** The answers of one table waiting to be sent: all of them, a new one, and removal of those the portal received. */
open class AvaliacaoViewModel<T>(private val dao: AvaliacaoDao<T>) {
    fun getAll(): List<T> = dao.getAll()
    /**
     * The returned Long comes straight from the DAO's insert.
     */
    fun insert(row: T): Long = dao.insert(row)
    /** Deletes exactly the rows whose ids are listed (as the portal returns them). */
    fun deleteByIds(ids: List<String>) = dao.deleteByIds(ids.paraIds())
}

/**
 * The primary constructor is private and takes the typed KssDao, so one object serves both as the
 * base class's AvaliacaoDao<Kss> and for getUser; outside code builds it from a Context through
 * the secondary constructor.
 */
class KssViewModel private constructor(private val kssDao: KssDao) : AvaliacaoViewModel<Kss>(kssDao) {
    /**
     * Looks up the DAO the same way as the one-line subclasses below.
     */
    constructor(context: Context) : this(AppDatabase.getInstance(context).kssDao())

    /** The user's KSS answers still waiting to be sent. */
    fun getUser(userId: String): List<Kss> = kssDao.getUser(userId)
}

/**
 * Each subclass below differs only in its entity type and in the AppDatabase accessor it calls,
 * for example Dor with dorDao.
 */
class EnedeViewModel(context: Context) : AvaliacaoViewModel<Enede>(AppDatabase.getInstance(context).enedeDao())
class BerlimViewModel(context: Context) : AvaliacaoViewModel<Berlim>(AppDatabase.getInstance(context).berlimDao())
class BrumsViewModel(context: Context) : AvaliacaoViewModel<Brums>(AppDatabase.getInstance(context).brumsDao())
class EpworthViewModel(context: Context) : AvaliacaoViewModel<Epworth>(AppDatabase.getInstance(context).epworthDao())
class AsbqViewModel(context: Context) : AvaliacaoViewModel<Asbq>(AppDatabase.getInstance(context).asbqDao())
class AcViewModel(context: Context) : AvaliacaoViewModel<Ac>(AppDatabase.getInstance(context).acDao())
class HoViewModel(context: Context) : AvaliacaoViewModel<Ho>(AppDatabase.getInstance(context).hoDao())
/**
 * Sf36Activity receives this class by injection, and QueixasSonoActivity receives
 * QueixasSonoViewModel the same way.
 */
class Sf36ViewModel(context: Context) : AvaliacaoViewModel<Sf36>(AppDatabase.getInstance(context).sf36Dao())
class IdateEstadoViewModel(context: Context) : AvaliacaoViewModel<IdateEstado>(AppDatabase.getInstance(context).idateEstadoDao())
class IdateTracoViewModel(context: Context) : AvaliacaoViewModel<IdateTraco>(AppDatabase.getInstance(context).idateTracoDao())
class MctqViewModel(context: Context) : AvaliacaoViewModel<Mctq>(AppDatabase.getInstance(context).mctqDao())
class PomsViewModel(context: Context) : AvaliacaoViewModel<Poms>(AppDatabase.getInstance(context).pomsDao())
class PsqiViewModel(context: Context) : AvaliacaoViewModel<Psqi>(AppDatabase.getInstance(context).psqiDao())
class BaeckeViewModel(context: Context) : AvaliacaoViewModel<Baecke>(AppDatabase.getInstance(context).baeckeDao())
class IpaqViewModel(context: Context) : AvaliacaoViewModel<Ipaq>(AppDatabase.getInstance(context).ipaqDao())
class GravidadeInsoniaViewModel(context: Context) : AvaliacaoViewModel<GravidadeInsonia>(AppDatabase.getInstance(context).gravidadeInsoniaDao())
class QueixasSonoViewModel(context: Context) : AvaliacaoViewModel<QueixasSono>(AppDatabase.getInstance(context).queixasSonoDao())
class DiarioSonoViewModel(context: Context) : AvaliacaoViewModel<DiarioSono>(AppDatabase.getInstance(context).diarioSonoDao())
class MotivacaoTrabalhoViewModel(context: Context) : AvaliacaoViewModel<MotivacaoTrabalho>(AppDatabase.getInstance(context).motivacaoTrabalhoDao())
class MotivacaoTrabalho2024ViewModel(context: Context) : AvaliacaoViewModel<MotivacaoTrabalho2024>(AppDatabase.getInstance(context).motivacaoTrabalho2024Dao())
class FeedBackViewModel(context: Context) : AvaliacaoViewModel<FeedBack>(AppDatabase.getInstance(context).feedBackDao())
class PoliticaViewModel(context: Context) : AvaliacaoViewModel<Politica>(AppDatabase.getInstance(context).politicaDao())
class DorViewModel(context: Context) : AvaliacaoViewModel<Dor>(AppDatabase.getInstance(context).dorDao())
