/*
 * Fetches a user's fatigue data from a portal web service through Volley and draws it directly
 * into views of the injected activity, as a five-slice status pie and a line chart of fatigue
 * scores. getRadar posts the user id, turns the five status strings in the reply into slice
 * colours and passes them to montar_radar. getJornadas posts the user id with a report type, or
 * reuses the raw reply cached under that type in the private "cache" preferences. Either way it
 * hands the text to gerar_dados, which builds entry lists, sets status icons and calls
 * montarGraficoJornada. The init block picks the base address from a stored config and empties
 * both report caches, so each new instance fetches each report once before it reuses the stored
 * reply.
 */
package br.com.miravo.sigaf.viewmodel

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.miravo.sigaf.data.local.entity.Config
import br.com.miravo.sigaf.R
import br.com.miravo.sigaf.util.CustomJsonArrayRequest
import br.com.miravo.sigaf.util.mutableLiveData
import br.com.miravo.sigaf.util.VolleySingleton
import br.com.miravo.sigaf.view.adapter.CustomMarkerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement

import java.text.SimpleDateFormat

import javax.inject.Inject

import org.json.JSONArray

/**
 * Every rendering step reaches views through the injected activity, so the activity must already
 * hold each view id looked up here, and these methods must run where views may be touched, the UI
 * thread.
 */
class GraficoViewModel @Inject constructor(
    val context: Context,
    val activity: Activity
): ViewModel() {

    /**
     * Default base address; init may replace it, and every web service path below is appended to
     * it.
     */
    var base_url = "https://portal.example/"
    /**
     * Private preferences file used as a response cache: each key is a report type such as
     * JORNADAS or ULTIMA_JORNADA, and each value is the raw JSON text that gerar_dados last read
     * without throwing.
     */
    val prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE)
    var TAG = "GRAFICOVIEWMODEL"
    /**
     * True from the moment a request is queued until its callback finishes, on success or error;
     * the cache path in getJornadas never sets it.
     */
    var isLoading = mutableLiveData(false)
    /**
     * Reset to false when a request starts, and set to true on a network error or on any exception
     * caught while reading a network reply.
     */
    var isError = mutableLiveData(false)
    /**
     * Set to true once a reply holds data to draw; nothing here sets it back to false.
     */
    var isChart = mutableLiveData(false)
    var isAuth = mutableLiveData(false)


    var cacheValue = mutableLiveData<String>("")


    /**
     * getId returns the config directly, so the base address is settled before the constructor
     * returns and before any request can be built.
     */
    init{
        val configViewModel = ConfigViewModel(context)
        configViewModel.getAll()
        base_url =  "https://portal.example/"
        // Emptying both report keys sends the first getJornadas call of each type on this instance
        // to the network.
        prefs.edit().putString("ULTIMA_JORNADA","").apply()
        prefs.edit().putString("JORNADAS","").apply()
        clearCache()


        // The config with id 150 selects the environment by its NAME. PROD and three homologation
        // names each map to their own address, and any other name, or no config at all, leaves the
        // default.
        var config : Config? = configViewModel.getId(150L)
        if (config != null){
            if(config.NAME.equals("PROD")){
                base_url ="https://portal.example/"
            }else if(config.NAME.equals("HOMOLOG_1")){
                base_url ="http://homolog1.example/"
            }else if(config.NAME.equals("HOMOLOG_2")){
                base_url ="http://homolog2.example/"
            }else if(config.NAME.equals("HOMOLOG_3")){
                base_url ="http://192.168.10.241:900/webapp/"
            }
            Log.e(TAG,"PORTAL NAME => "+config.NAME+" VALUE => "+base_url)
        }
    }

    /**
     * Only these two report types are cleared; a reply cached under any other tipo stays until it
     * is overwritten.
     */
    fun clearCache(){
        prefs.edit().putString("ULTIMA_JORNADA","").apply()
        prefs.edit().putString("JORNADAS","").apply()
    }

    /**
     * Posts a one-element JSON array holding the user id and app version. The first element of the
     * reply must carry a valor object with five status strings and a color word, and it may carry
     * a score.
     */
    fun getRadar(userId: String){
        var params = "["
        params +=    """{"usuario_id":"${userId}","app_versao":"4.1.1"}"""
        params += "]"
        val jsonObj = JSONArray(params)
        Log.e(TAG,"PARAMETROS => "+jsonObj.toString())
        val url_api = base_url+"sistema/webservices/wbs_grafico_radar.php"
        Log.e(TAG,"URL => "+url_api)
        isError.postValue(false);
        isLoading.postValue(true);
        val jsonObjRequest1 =  CustomJsonArrayRequest(
            Request.Method.POST,
            url_api,
            jsonObj,
            { response ->
                   try {
                       val gson = Gson()
                       Log.e(TAG,"RESPOSTA => "+response.toString())
                       // An empty reply array makes index 0 throw, and the catch below turns that
                       // into isError.
                       var resposta = gson.fromJson(response.toString(), JsonArray::class.java)
                       val primeiroItem: JsonElement = resposta.toList()[0]
                       Log.d(TAG,"ok1 => "+primeiroItem.toString())
                       var valores = primeiroItem.getAsJsonObject().getAsJsonObject("valor")
                       Log.d(TAG,"ok2 => "+valores)
                       isChart.postValue(true)
                       val chart = activity.findViewById<PieChart>(R.id.chartRadar)
                       Log.d(TAG,"ok3 ")
                       var colors = ArrayList<Int>()
                       // A missing key makes get return null, so asString throws and control ends
                       // in the catch. Only score may be absent, in which case the centre text
                       // stays empty.
                       var voz = valores.get("voz").asString
                       var kss = valores.get("kss").asString
                       var jornada = valores.get("jornada").asString
                       var cpvt = valores.get("cpvt").asString
                       var sonometro= valores.get("sonometro").asString
                       val color= valores.get("color").asString
                       var score= ""
                       if ( valores.get("score") != null)
                       {
                           score= valores.get("score").asString
                       }

                       Log.d(TAG,"ok4 color => "+color)

                       // Each status string picks its colour by substring, tested in the order
                       // red, green, yellow, and anything else gets the disabled grey. The index
                       // given to add must match the slice order in montar_radar: 0 voz, 1 kss, 2
                       // jornada, 3 cpvt, 4 sonometro. For example, a kss of "yellow" puts
                       // categoria_fisico at index 1, which paints the auto_declaracao slice.
                       if(voz.contains("red")){
                           colors.add(0,context.getColor(R.color.red))
                       }else if (voz.contains("green")){
                           colors.add(0,context.getColor(R.color.categoria_saude))
                       }else if (voz.contains("yellow")){
                           colors.add(0,context.getColor(R.color.categoria_fisico))
                       }else{
                           colors.add(0,context.getColor(R.color.btn_disabled))
                       }

                       Log.d(TAG,"ok5")

                       if(kss.contains("red")){
                           colors.add(1,context.getColor(R.color.red))
                       }else if (kss.contains("green")){
                           colors.add(1,context.getColor(R.color.categoria_saude))
                       }else if (kss.contains("yellow")){
                           colors.add(1,context.getColor(R.color.categoria_fisico))
                       }else{
                           colors.add(1,context.getColor(R.color.btn_disabled))
                       }


                       Log.d(TAG,"ok6 ")


                       if(jornada.contains("red")){
                           colors.add(2,context.getColor(R.color.red))
                       }else if (jornada.contains("green")){
                           colors.add(2,context.getColor(R.color.categoria_saude))
                       }else if (jornada.contains("yellow")){
                           colors.add(2,context.getColor(R.color.categoria_fisico))
                       }else{
                           colors.add(2,context.getColor(R.color.btn_disabled))
                       }

                       Log.d(TAG,"ok7 ")


                       if(cpvt.contains("red")){
                           colors.add(3,context.getColor(R.color.red))
                       }else if (cpvt.contains("green")){
                           colors.add(3,context.getColor(R.color.categoria_saude))
                       }else if (cpvt.contains("yellow")){
                           colors.add(3,context.getColor(R.color.categoria_fisico))
                       }else{
                           colors.add(3,context.getColor(R.color.btn_disabled))
                       }
                       Log.d(TAG,"ok8 ")



                       // The lists are filled in index order 0 to 4, which keeps each add(index)
                       // valid, because add throws when the index is larger than the current size.
                       if(sonometro.contains("red")){
                           colors.add(4,context.getColor(R.color.red))
                       }else if (sonometro.contains("green")){
                           colors.add(4,context.getColor(R.color.categoria_saude))
                       }else if (sonometro.contains("yellow")){
                           colors.add(4,context.getColor(R.color.categoria_fisico))
                       }else{
                           colors.add(4,context.getColor(R.color.btn_disabled))
                       }



                       Log.d(TAG,"ok9 => "+color)

                       // score becomes the centre text and color its tint. The list must hold
                       // exactly five colours, one for each slice.
                       montar_radar(colors,score,color)

                   }catch (e:Exception){
                       Log.e(TAG,"Catch Erro: " +e.toString())
                       isError.postValue(true)
                   }finally {
                       isLoading.postValue(false)
                   }

            },
            { error ->
               Log.e(TAG,"Erro => "+error.toString())
               // On a network failure, the shared icon and text views get the warning icon and the
               // generic error texts before the flags are posted.
               val icon: ImageView = activity.findViewById(R.id.ivIcon)
               val title: TextView = activity.findViewById(R.id.tvTitle)
               val text: TextView = activity.findViewById(R.id.tvDesc)
                   icon.setImageResource(R.drawable.ic_warning)
                   title.setText(context.getString(R.string.erro_title))
                   text.setText(context.getString(R.string.error_retrieve_data))

                isError.postValue(true);
                isLoading.postValue(false)
            }
        )

        // Each attempt waits 550000 ms, a little over nine minutes, and 0 retries are allowed, so
        // a slow or failed POST is sent only once.
        jsonObjRequest1.retryPolicy = DefaultRetryPolicy(
            550000, // time out
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)

    }
     /**
      * Draws five slices of equal weight, 20 each, so the pie shows status only by colour and
      * never by slice size; colors[i] paints slice i.
      */
     fun montar_radar(colors : ArrayList<Int>, score: String, color : String) {
        Log.d(TAG,"montar redar ok1 ")
         var  pieEntries = ArrayList<PieEntry>()

         pieEntries.add(0, PieEntry(20f, context.getString(R.string.menu_radar_voz)))
         pieEntries.add(1, PieEntry(20f, context.getString(R.string.auto_declaracao)))
         pieEntries.add(2, PieEntry(20f, context.getString(R.string.horario_de_trabalho)))
         pieEntries.add(3, PieEntry(20f, context.getString(R.string.menu_radar_cpvt)))
         pieEntries.add(4, PieEntry(20f, context.getString(R.string.sonometro)))


         //pieDataSet

         val pieDataSet = PieDataSet(pieEntries, "")
         pieDataSet.setValueTextSize(20f);
         pieDataSet.setValueTypeface(Typeface.DEFAULT_BOLD)
         pieDataSet.setValueTextColor(Color.WHITE)
         pieDataSet.setColors(colors)

         val pieData = PieData(pieDataSet)
         // Values are hidden at the data level, so the value text settings above do not appear;
         // only the entry labels and the slice colours show.
         pieData.setDrawValues(false);

        Log.d(TAG,"montar redar ok2 ")


         val chart = activity.findViewById<PieChart>(R.id.chartRadar)

         chart.setData(pieData);
         chart.getDescription().setEnabled(false);
         chart.setRotationEnabled(false);
         chart.setDrawCenterText(true);
         chart.setCenterTextSizePixels(15f)
         chart.setEntryLabelTextSize(10f);
         // setCenterTextSize takes dp and runs after the pixel setter, so the centre text ends at
         // 25 dp.
         chart.setCenterTextSize(25f)
         chart.setCenterText(score)

         Log.d(TAG,"montar redar ok3 ")


         // Unlike the slice colours, the centre colour needs an exact word: "red", "orange" or
         // "green". Any other value falls through to the last colour.
         var color_text = if (color == "red") Color.parseColor("#E74C3C")
         else if (color == "orange") Color.parseColor("#F39C12")
         else if (color == "green") Color.parseColor("#008000")
         else Color.parseColor("#4B0082")

         chart.setCenterTextColor(color_text)

         chart.setDrawCenterText(true);


        val l = chart.legend
        l.setDrawInside(false)
         // The 45 left offset makes room for the vertical legend, which sits outside the chart at
         // the top left.
         chart.setExtraOffsets( 45f , 5f, 5f, 5f);

        l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.yEntrySpace = 10f

        Log.e(TAG,"tipo grafico ok2")

         // A custom legend replaces the five slice labels with the four colours a slice can take
         // and the meaning of each, using the same colour resources as getRadar.
         var entry1 =  LegendEntry(context.getString(R.string.liberado),
             Legend.LegendForm.CIRCLE,16.0f,2.0f,null,context.getColor(R.color.categoria_saude));
         var entry2 =  LegendEntry(context.getString(R.string.fadiga),
             Legend.LegendForm.CIRCLE,16.0f,2.0f,null,context.getColor(R.color.red));
         var entry3 =  LegendEntry(context.getString(R.string.limite),
             Legend.LegendForm.CIRCLE,16.0f,2.0f,null,context.getColor(R.color.categoria_fisico));
         var entry4 =  LegendEntry(context.getString(R.string.sem_resultado),
             Legend.LegendForm.CIRCLE,16.0f,2.0f,null,context.getColor(R.color.btn_disabled));

         var legendas = arrayOf(
             entry1, entry2, entry3, entry4
         )
        l.setCustom(legendas);



         // invalidate redraws the chart with the new data, then animateXY plays a 500 ms animation
         // on each axis.
         chart.invalidate()
         chart.animateXY( 500, 500)

     }


    /**
     * Reads a reply whose first element holds a valor array of rows, turns the leading rows into
     * chart entries and status flags, and then calls montarGraficoJornada. Exceptions from
     * parsing, missing fields or bad numbers are not caught here; they pass to the caller.
     */
    fun gerar_dados(response : String,tipo : String,limite: Int){

        // The error layout is hidden and its icon and texts are preset to the generic error; the
        // empty-data branch at the end replaces them with the no-journey texts and shows the
        // layout.
        val layoutErro: LinearLayout = activity.findViewById(R.id.layoutErro)
        layoutErro.visibility = LinearLayout.GONE
        val icon: ImageView = activity.findViewById(R.id.ivIcon)
        val title: TextView = activity.findViewById(R.id.tvTitle)
        val text: TextView = activity.findViewById(R.id.tvDesc)
            icon.setImageResource(R.drawable.ic_warning)
            title.setText(R.string.erro_title)
            text.setText(R.string.error_retrieve_data)


        val gson = Gson()
        Log.e(TAG,"RESPOSTA => "+response)
        var resposta = gson.fromJson(response, JsonArray::class.java)
        val primeiroItem: JsonElement = resposta.toList()[0]
        Log.e(TAG,"ok1 => "+primeiroItem.toString())
        var valores = primeiroItem.getAsJsonObject().getAsJsonArray("valor")

                if (valores.size() > 0){

                    Log.e(TAG,"ok2 => "+valores)

                    isChart.postValue(true)

                    var dataEntries = ArrayList<Entry>()
                    var dataEntriesFim = ArrayList<Entry>()
                    var dataEntriesMax = ArrayList<Entry>()

                    var i = 0
                    var data = ""
                    Log.e(TAG,"valores[0]['DATAHORA'] = "+valores.get(0).getAsJsonObject().get("DATAHORA"))
                    val formatterSaida = SimpleDateFormat("HH:mm")
                    val formatterEntrada = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val formatterEntrada2= SimpleDateFormat("dd/MM/yyyy")
                    var lista = valores.toList()

                    // For JORNADAS the first limite rows are kept and reversed, so row 0 of the
                    // reply becomes the last point. For example, 10 rows with limite 7 keep rows 0
                    // to 6 and plot them in the order 6, 5, ..., 0. Other types keep the reply's
                    // order and all of its rows.
                    if(tipo == "JORNADAS"){
                        if(valores.size() >= limite){
                            lista = valores.toList().subList(0,limite).asReversed()
                        }else{
                            Log.e(TAG,"inverter ordem init")
                            lista = valores.toList().subList(0,valores.size()).asReversed()
                            Log.e(TAG,"inverter ordem fim")
                        }
                    }

                    var sonometro = false
                    var pvt = false
                    var voz = false
                    var jornada = false

                    // x is the number of leading rows of lista turned into entries. Later rows are
                    // still visited but skipped; for example, limite 5 with 20 rows of another
                    // type reads rows 0 to 4 only.
                    var x = limite
                    if(limite > lista.size && limite != 100){
                        Log.e(TAG,"Jornada com limite inferior limite =>"+limite+" lista size => "+lista.size)
                        x = lista.size
                    }


                    val data_jornada: TextView = activity.findViewById(R.id.tvDataJornada)
                    val id_jornada: TextView = activity.findViewById(R.id.tvIdJornada)


                    // i counts every row, matched or not, and becomes the x position of the
                    // entries built from that row.
                    lista.forEach {
                            Log.e(TAG,"Lista pos I => "+i.toString())
                            if(i < x) {

                                // JORNADAS rows that carry a start score, an end score and a
                                // maximum feed three lines. Any other row, of any type, falls to
                                // the single-score branch below if it has FADIGA and MAXFADIGA,
                                // and is skipped otherwise. get returns null only for an absent
                                // key, so a JSON null value passes these checks.
                                if (   tipo == "JORNADAS" && (
                                          (it.getAsJsonObject().get("DATAHORA") != null && (it.getAsJsonObject().get("FADIGA_INICIO") != null && (it.getAsJsonObject().get("FADIGA_FIM") !== null && it.getAsJsonObject().get("SCOREMAX") !== null)))
                                              )){

                                    Log.e(TAG,"pos => "+i+" init formatar valores")


                                    // toString returns the JSON text, so the quotes are stripped
                                    // before toFloat. A number sent as a string and a number sent
                                    // bare both parse, for example "7.5" and 7.5 both give 7.5f;
                                    // text that is not a number throws NumberFormatException.
                                    data = it.getAsJsonObject().get("DATAHORA").toString().replace("\"","")
                                    var fadiga_inicio = it.getAsJsonObject().get("FADIGA_INICIO").toString().replace("\"","").toFloat()
                                    var fadiga_fim = it.getAsJsonObject().get("FADIGA_FIM").toString().replace("\"","").toFloat()
                                    var maximo = it.getAsJsonObject().get("SCOREMAX").toString().replace("\"","").toFloat()

                                    var pos = i.toFloat()

                                    Log.e(TAG,"POS JORNADAS => "+pos)

                                    // An entry's data string is the label followed by a comma and
                                    // a caption; montarGraficoJornada later strips the fadiga
                                    // caption and the comma to build the axis labels and summary
                                    // times.
                                    var data_fadiga = data+","+context.getString(R.string.fadiga)
                                    var data_maxima = data+","+context.getString(R.string.score_max)


                                    // dataEntries and dataEntriesMax grow together in both
                                    // branches, so they always have the same size, and
                                    // montarGraficoJornada relies on index 0 of the max list.
                                    dataEntries.add(Entry(pos, fadiga_inicio, data_fadiga))
                                    dataEntriesFim.add(Entry(pos, fadiga_fim, data_fadiga))
                                    dataEntriesMax.add(Entry(pos, maximo, data_maxima))

                                    var id_jornada_db = it.getAsJsonObject().get("IDJORNADA")


                                } else if (it.getAsJsonObject().get("DATAHORA") != null && (it.getAsJsonObject()
                                        .get("FADIGA") != null && it.getAsJsonObject().get("MAXFADIGA") != null)
                                ) {
                                    data =
                                        it.getAsJsonObject().get("DATAHORA").toString().replace("\"", "")

                                    // Every row that has an IDJORNADA sets the journey id label,
                                    // so the last such row processed decides what it shows.
                                    if (it.getAsJsonObject().get("IDJORNADA") != null) {
                                        var id_jornada_db = it.getAsJsonObject().get("IDJORNADA").toString()

                                        id_jornada.text = context.getString(R.string.jornada) + " " + id_jornada_db
                                    }

                                    // DATAHORA must match yyyy-MM-dd HH:mm:ss or parse throws. The
                                    // point label keeps only the time, so a value ending in
                                    // 14:30:00 becomes 14:30. Both formatters use the device's
                                    // default locale and time zone.
                                    val dateTime = formatterEntrada.parse(data)
                                    data = formatterSaida.format(dateTime)

                                    // Only the row at index 0 sets the date header. If that row
                                    // took the other branch or was skipped, the header keeps its
                                    // previous text.
                                    if (i == 0) {
                                        data_jornada.text = context.getString(R.string.data_jornada) + " " + formatterEntrada2.format(dateTime)
                                    }

                                    var fadiga =
                                        it.getAsJsonObject().get("FADIGA").toString()
                                            .replace("\"", "").toFloat()
                                    var maximo =
                                        it.getAsJsonObject().get("MAXFADIGA").toString()
                                            .replace("\"", "").toFloat()

                                    var data_fadiga =
                                        data + "," + context.getString(R.string.fadiga)
                                    var data_maxima =
                                        data + "," + context.getString(R.string.score_max)

                                    dataEntries.add(Entry(i.toFloat(), fadiga, data_fadiga))
                                    dataEntriesMax.add(Entry(i.toFloat(), maximo, data_maxima))
                                    // Every row in this branch overwrites these flags, so the
                                    // icons reflect the last row processed. An absent key makes
                                    // get return null, and the getAsBoolean call then throws.
                                    sonometro =
                                        it.getAsJsonObject().get("SONOMETRO").getAsBoolean()
                                    val corte = it.getAsJsonObject().get("CORTE_SONOMETRO")
                                        .getAsBoolean()
                                    pvt = it.getAsJsonObject().get("PVT").getAsBoolean()
                                    voz = it.getAsJsonObject().get("VOZ").getAsBoolean()
                                    jornada = true

                                    // The sound meter counts only when both SONOMETRO and
                                    // CORTE_SONOMETRO are true.
                                    if (sonometro == true && corte == true) {
                                        sonometro = true
                                    } else {
                                        sonometro = false
                                    }

                                }


                            }
                        i++
                    }

                    val icSonometro: ImageView = activity.findViewById(R.id.ivSonometro)
                    val icPvt: ImageView = activity.findViewById(R.id.ivCpvt)
                    val icVoz: ImageView = activity.findViewById(R.id.ivVoz)
                    val icJornada: ImageView = activity.findViewById(R.id.ivJornada)

                    Log.e( TAG,  "SONOMETRO => " + sonometro + " JORNADA => " + jornada + " VOZ => " + voz + " PVT => " + pvt)


                    // JORNADAS rows never set these flags, so a reply made only of such rows shows
                    // every icon as missing.
                    if (sonometro == true) {
                        icSonometro.setImageResource(R.mipmap.ic_ok_tem)
                    } else {
                        icSonometro.setImageResource(R.mipmap.ic_nao_tem)
                    }

                    if (jornada == true) {
                        icJornada.setImageResource(R.mipmap.ic_ok_tem)
                    } else {
                        icJornada.setImageResource(R.mipmap.ic_nao_tem)
                    }

                    if (pvt == true) {
                        icPvt.setImageResource(R.mipmap.ic_ok_tem)
                    } else {
                        icPvt.setImageResource(R.mipmap.ic_nao_tem)
                    }

                    if (voz == true) {
                        icVoz.setImageResource(R.mipmap.ic_ok_tem)
                    } else {
                        icVoz.setImageResource(R.mipmap.ic_nao_tem)
                    }

                    montarGraficoJornada(dataEntries,dataEntriesFim,dataEntriesMax,tipo)
                }else{
                    // An empty valor array shows the error layout with the no-journey icon and
                    // message instead of a chart, and leaves isChart unchanged.
                    layoutErro.visibility = LinearLayout.VISIBLE
                    icon.setImageResource(R.drawable.ic_jornada_sem)
                    title.setText("")
                    text.setText(context.getString(R.string.sem_jornada))
                }
    }

    /**
     * Serves the tipo report from the preferences cache when it is there, and posts for it
     * otherwise; either way the JSON text goes through gerar_dados. The cache key is tipo alone,
     * so a later call with another limite reuses the same stored reply and changes only how many
     * rows are drawn.
     */
    fun getJornadas(userId: String,tipo: String,limite: Int){

        var cache = prefs.getString(tipo,"")

        Log.e(TAG,"tipo =>  "+tipo+" Cache => "+cache)

        // An absent key and a key emptied by clearCache both count as no cache.
        if(cache == null || cache == ""){
            var params = "["
            // tipo_relatorio names the report the service returns, and the same string later
            // selects branches in gerar_dados and montarGraficoJornada.
            params +=    """{"usuario_id":"${userId}","tipo_relatorio":"${tipo}","app_versao":"4.1.1"}"""
            params += "]"
            val jsonObj = JSONArray(params)
            Log.e(TAG,"PARAMETROS => "+jsonObj.toString())
            val url_api = base_url+"sistema/webservices/wbs_grafico_jornada.php"
            Log.e(TAG,"URL => "+url_api)
            isError.postValue(false);
            isLoading.postValue(true);

            val jsonObjRequest1 =  CustomJsonArrayRequest(
                Request.Method.POST,
                url_api,
                jsonObj,
                 { response ->
                     try {
                         // The raw response is stored only once gerar_dados has read it, so a
                         // response that makes it throw is asked for again on the next call.
                         gerar_dados(response.toString(),tipo,limite)
                         prefs.edit().putString(tipo,response.toString()).apply()
                     }catch (e:Exception){
                         Log.e(TAG,"Catch Erro: " +e.toString())
                         isError.postValue(true)
                     }finally {
                         isLoading.postValue(false)
                     }

                 },
                 { error ->
                    Log.e(TAG,"Erro => "+error.toString())
                     // A network error only sets the flags; unlike getRadar, this path leaves the
                     // error texts on screen unchanged.
                     isError.postValue(true);
                     isLoading.postValue(false)
                 }
            )

            // Same single-attempt policy as getRadar.
            jsonObjRequest1.retryPolicy = DefaultRetryPolicy(
                550000, // time out
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            // Access the RequestQueue through your singleton class.
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest1)
        }else{
            Log.e(TAG,"CACHE OK ")
            // The cache holds only responses that gerar_dados has already read. isLoading and
            // isError are not touched.
            gerar_dados(prefs.getString(tipo,"")?: "",tipo,limite)
        }

    }



    /**
     * Chooses a layout by whether dataEntriesFim has points. With start and end scores it draws
     * start, end and maximum lines; with a single score it splits the score line into coloured
     * bands by threshold. The ULTIMA_JORNADA type then draws only the bands and the maximum, and
     * fills four summary texts.
     */
    fun montarGraficoJornada(dataEntries : ArrayList<Entry>,dataEntriesFim : ArrayList<Entry> ,dataEntriesMax : ArrayList<Entry>,tipo : String)
{
    Log.e(TAG,"GRAFICO JORNADA OK1")
    val chart = activity.findViewById<LineChart>(R.id.chartJornada)
    Log.e(TAG,"GRAFICO JORNADA OK2")
    val mensagem: LinearLayout = activity.findViewById(R.id.layoutMensagem)
    Log.e(TAG,"GRAFICO JORNADA OK3")
    var maximo = ""
    var text = context.getString(R.string.fadiga)
    Log.e(TAG,"GRAFICO JORNADA OK4")
    // The message layout is shown by default and hidden only when end scores exist. text labels
    // the score line: fadiga for single scores, score_inicio when end scores exist.
    mensagem.visibility = LinearLayout.VISIBLE
    Log.e(TAG,"GRAFICO JORNADA OK5")

    if(dataEntriesFim.size != 0){
        mensagem.visibility = LinearLayout.GONE
        text = context.getString(R.string.score_inicio)
    }

    Log.e(TAG,"GRAFICO JORNADA OK6")


    var lineDataSets = ArrayList<LineDataSet>()
    Log.e(TAG,"GRAFICO JORNADA OK7")
    val lineDataSet = LineDataSet(dataEntries,text)
    Log.e(TAG,"GRAFICO JORNADA OK8")
    lineDataSet.setDrawValues(true)
    Log.e(TAG,"GRAFICO JORNADA OK9")
    lineDataSet.axisDependency = YAxis.AxisDependency.LEFT
    Log.e(TAG,"GRAFICO JORNADA OK10")
    lineDataSet.isHighlightEnabled = true
    Log.e(TAG,"GRAFICO JORNADA OK11")
    lineDataSet.color = Color.GRAY
    Log.e(TAG,"GRAFICO JORNADA OK12")



    if(dataEntriesFim.size != 0){
        lineDataSet.color = Color.LTGRAY

    }else if(dataEntriesFim.size == 0){
        Log.e(TAG,"FIM => "+dataEntriesFim.size)

        // Bands: a score at or above the first maximum point is purple, at most 5 is green, at
        // most 9 is yellow, and anything else is red. The maximum test comes first, so with a
        // maximum of 4, every score of 4 or more turns purple.
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        val ok  = 5
        val alerta  = 9
        var dataVerme =  ArrayList<Entry>()
        var dataAmare =  ArrayList<Entry>()
        var dataRoxo =  ArrayList<Entry>()
        var dataVerde =  ArrayList<Entry>()

        // tmp holds the previous point and starts at y -1 to mark that there is no previous point
        // yet. When the band changes, the previous point is also added to the new band's list so
        // that its line starts where the last one ended. For example, SCOREMAX 10 with scores 3, 7
        // and 10 gives green [3], yellow [3, 7] and purple [7, 10].
        var tmp = Entry(-1f,-1f)
        var last = ""

        dataEntries.forEach {
            if(it.y >= dataEntriesMax.get(0).y){
               // The colour of lineDataSet is overwritten at each point, so it ends as the band of
               // the last point; maximo keeps the label of the first point that reaches the
               // maximum.
               lineDataSet.setColor( Color.parseColor("#C000FF"))
               if(maximo == ""){
                    maximo =it.data.toString()
               }

                if(last != "roxo" && tmp.y != -1f){
                    dataRoxo.add(tmp)
                }

                tmp = it
                last = "roxo"
                dataRoxo.add(it)

           }else if(it.y <= ok){

                if(last != "verde" && tmp.y != -1f){
                    dataVerde.add(tmp)
                }

                tmp = it
                last = "verde"
                lineDataSet.setColor( Color.GREEN)
               dataVerde.add(it)

           }else if(it.y <= alerta) {

                if(last != "amarelo" && tmp.y != -1f){
                    dataAmare.add(tmp)
                }

                tmp = it
                last = "amarelo"
               lineDataSet.setColor( Color.YELLOW)
               dataAmare.add(it)

           } else{
                if(last != "vermelho" && tmp.y != -1f){
                    dataVerme.add(tmp)
                }

                tmp = it
                last = "vermelho"
                lineDataSet.setColor( Color.RED)
                dataVerme.add(it)
           }
        }

        //DADOS VERMELHOS
        val data = LineDataSet(dataVerme,text)
        // Each band becomes its own data set, drawn without circles or values and carrying the
        // shared label text; a band with no points gives an empty data set.
        data.setColor( Color.RED)
        data.setDrawCircles(false)
        data.setDrawValues(false)
        lineDataSets.add(data)

        //DADOS AMARELOS
        val data1 = LineDataSet(dataAmare,text)
        data1.setColor( Color.YELLOW)
        data1.setDrawCircles(false)
        data1.setDrawValues(false)
        lineDataSets.add(data1)

        //DADOS VERDES
        val data2 = LineDataSet(dataVerde,text)
        data2.setColor( Color.GREEN)
        data2.setDrawCircles(false)
        data2.setDrawValues(false)
        lineDataSets.add(data2)

        val data3 = LineDataSet(dataRoxo,text)
        data3.setColor( Color.parseColor("#C000FF"))
        data3.setDrawCircles(false)
        data3.setDrawValues(false)
        lineDataSets.add(data3)

    }

    Log.e(TAG,"GRAFICO JORNADA OK13")
    // Circles and values are turned off after the band loop, which overrides the
    // setDrawValues(true) call above.
    lineDataSet.setDrawCircles(false)
    Log.e(TAG,"GRAFICO JORNADA OK14")
    lineDataSet.setDrawValues(false)
    Log.e(TAG,"GRAFICO JORNADA OK15")


    // The maximum line is blue and is added last for every tipo.
    val lineDataMax = LineDataSet(dataEntriesMax,context.getString(R.string.score_max))
    Log.e(TAG,"GRAFICO JORNADA OK16")
    lineDataMax.setDrawValues(true)
    Log.e(TAG,"GRAFICO JORNADA OK17")
    lineDataMax.axisDependency = YAxis.AxisDependency.LEFT
    Log.e(TAG,"GRAFICO JORNADA OK18")
    lineDataMax.isHighlightEnabled = true
    Log.e(TAG,"GRAFICO JORNADA OK19")
    lineDataMax.color = Color.BLUE
    Log.e(TAG,"GRAFICO JORNADA OK20")
    lineDataMax.setDrawCircles(false)
    Log.e(TAG,"GRAFICO JORNADA OK21")
    lineDataMax.setDrawCircles(false)
    Log.e(TAG,"GRAFICO JORNADA OK22")
    lineDataMax.setDrawValues(false)
    Log.e(TAG,"GRAFICO JORNADA OK23")

    var lines = ArrayList<LineDataSet>()

    // ULTIMA_JORNADA draws only the band sets, which are filled only when no end scores exist, so
    // with end scores this type shows just the maximum line. Other types draw the score line and
    // then the end-score line before the maximum.
    if(tipo == "ULTIMA_JORNADA"){
        lineDataSets.forEach {
            lines.add(it)
        }
    }else{
       if(tipo != "ULTIMA_JORNADA"){
           lines.add(lineDataSet)

           val lineDataFim = LineDataSet(dataEntriesFim,context.getString(R.string.score_final))
           lineDataFim.setDrawValues(true)
           lineDataFim.isHighlightEnabled = true
           lineDataFim.color = Color.LTGRAY
           lineDataFim.setDrawCircles(false)
           lineDataFim.setDrawValues(false)

           lines.add(lineDataFim)
       }
    }

    lines.add(lineDataMax)

    Log.e(TAG,"GRAFICO JORNADA OK24 => "+lines.size.toString())


    val lineData = LineData(lines)

    Log.e(TAG,"GRAFICO JORNADA OK25 ")
    chart.description.isEnabled = false
    Log.e(TAG,"GRAFICO JORNADA OK26")
    chart.data = lineData
    // This invalidate runs before the axis and legend setup; the invalidate near the end redraws
    // the chart with all of it.
    chart.invalidate()
    chart.setDrawBorders(false);
    chart.xAxis.setDrawGridLines(false);
    chart.xAxis.setDrawAxisLine(false);
    chart.axisRight.setDrawAxisLine(false)
    chart.axisRight.setDrawGridLines(false)
    chart.axisRight.setDrawTopYLabelEntry(false)
    chart.getAxis(YAxis.AxisDependency.LEFT).setDrawAxisLine(false);
    chart.getAxis(YAxis.AxisDependency.LEFT).setDrawGridLines(false);
    chart.getAxis(YAxis.AxisDependency.RIGHT).setDrawAxisLine(false);
    chart.getAxis(YAxis.AxisDependency.RIGHT).setDrawGridLines(false);
    // Axis labels are indexed by x position: index 0 stays blank, and index k takes the data
    // string of entry k with the fadiga caption and commas removed, so "14:30," followed by the
    // caption becomes "14:30".
    var rodape = mutableListOf<String>("")

    var i = 0

    Log.e(TAG,"GRAFICO JORNADA OK27")
        dataEntries.forEach {
            // This text shadows the outer label, which stays unchanged for the legend below.
            var text = it.data.toString()
            text.split("-")
            text = text.replace(context.getString(R.string.fadiga),"")
            if(i > 0 ){
                Log.e(TAG,"POSIÇÂO I => "+i.toString())

                var valor = text.replace(",","")
                rodape.add(valor)

                Log.e(TAG,"POSICAO I => "+i+" VALUER => "+valor)
            }
            i++
        }

    Log.e(TAG,"RODAPE => "+rodape.size.toString())


    val xAxisValues: ArrayList<String> = ArrayList(rodape)
    chart.xAxis.valueFormatter = IndexAxisValueFormatter(xAxisValues)

    val xAxis = chart.xAxis
    xAxis.position = XAxis.XAxisPosition.TOP_INSIDE
    val axisRight = chart.axisRight
    axisRight.isEnabled = false

    // The x axis runs 5% past the number of points to leave room on the right; for example, 20
    // points give an axis maximum of 21.
    val porcentagem : Double  =  dataEntriesMax.size.toFloat()*0.05
    chart.xAxis.axisMaximum = (dataEntriesMax.size.toFloat()+porcentagem.toFloat())

    val customMarkerView = CustomMarkerView(context, R.layout.tooltip_grafico)
    chart.marker = customMarkerView
    chart.setPinchZoom(false)

        Log.e(TAG,"tipo grafico ok1")


    val l = chart.legend

    l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
    l.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
    l.orientation = Legend.LegendOrientation.HORIZONTAL
    l.yEntrySpace = 20f
    l.xEntrySpace = 40f

    l.setDrawInside(false);

        Log.e(TAG,"tipo grafico ok2")

    // Custom legends replace the per-data-set entries. ULTIMA_JORNADA lists the maximum in blue,
    // the score line label in purple and an empty default entry; other types list the maximum,
    // start and end colours.
    if(tipo == "ULTIMA_JORNADA"){

        var entry1 =  LegendEntry(context.getString(R.string.score_max),
            Legend.LegendForm.SQUARE,16.0f,2.0f,null,Color.BLUE);
        var entry2 =  LegendEntry(text,
            Legend.LegendForm.SQUARE,16.0f,2.0f,null,Color.parseColor("#C000FF"));
        var entry3 =  LegendEntry();

        var legendas = arrayOf(
            entry1, entry2, entry3
        )
        l.setCustom(legendas);

    }else{
        Log.e(TAG,"tipo grafico ok3")
        var entry1 =  LegendEntry(context.getString(R.string.score_max),
            Legend.LegendForm.SQUARE,16.0f,6.0f,null,Color.BLUE);
        var entry2 =  LegendEntry(context.getString(R.string.score_inicio),
            Legend.LegendForm.SQUARE,16.0f,6.0f,null,Color.GRAY);
        var entry3 =  LegendEntry(context.getString(R.string.score_final),
            Legend.LegendForm.SQUARE,16.0f,6.0f,null,Color.LTGRAY);

        var legendas = arrayOf(
            entry1, entry2, entry3
        )
        l.setCustom(legendas);
    }
    Log.e(TAG,"tipo grafico ok4")

    chart.invalidate()
    chart.animateXY( 500, 500)

    Log.e(TAG,"tipo grafico ok5")

       // Summary texts: the allowed maximum from the first max point, the start and end scores
       // from the first and last entries, and the time of the first point that reached the
       // maximum, which is empty if none did. With no entries get(0) throws; the network path of
       // getJornadas catches that and reports it through isError.
       if(tipo == "ULTIMA_JORNADA"){
           Log.e(TAG,"Montar ultima jornada grafico init ok1")
           val linha1: TextView = activity.findViewById(R.id.tvMensagem1)
           val linha2: TextView = activity.findViewById(R.id.tvMensagem2)
           val linha3: TextView = activity.findViewById(R.id.tvMensagem3)
           val linha4: TextView = activity.findViewById(R.id.tvMensagem4)

           Log.e(TAG,"Montar ultima jornada grafico init ok2")

           linha1.setText(context.getString(R.string.score_maximo_permitido_pelo_cliente)+" "+ dataEntriesMax.get(0).y)
           Log.e(TAG,"Montar ultima jornada grafico init ok3")
            linha2.setText(context.getString(R.string.score_fadiga_inicio_jornada)+" "+ dataEntries.get(0).y)
           Log.e(TAG,"Montar ultima jornada grafico init ok4")
            linha3.setText(context.getString(R.string.score_fadiga_final_jornada)+" "+ dataEntries.last().y)
           Log.e(TAG,"Montar ultima jornada grafico init ok5")
            linha4.setText(context.getString(R.string.score_maximo_alcancado_a)+" "+ maximo.replace(","+context.getString(R.string.fadiga),""))
        }

}


}
