/*
 * Shows the outcome of a finished PVT session from values passed in the Intent extras: user id,
 * duration, hand, action and hit counts, seven error counters and the summary statistics. onCreate
 * reads the extras into fields, binds label and value TextViews, and shrinks the labels on narrow
 * screens. It then colours a result badge by thresholds on the resultado value. The screen is kept
 * awake from onCreate until onDestroy. The OK button forwards the id, the statistics, tempo,
 * userId and orientacao to MainActivity together with sincronizar=true, then closes this screen. A
 * completion alert is shown only when the alert_init extra is true.
 */
package br.com.miravo.sigaf.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.miravo.sigaf.R;

public class PVTDetalhesActivity extends AppCompatActivity {

    /**
     * Session values copied from the Intent extras; height and width hold the display size in
     * pixels.
     */
    int id;
    int height;
    int width;
    /**
     * Session length in minutes; it selects the lapse label, the background colour and the fatigue
     * wording.
     */
    int tempo;
    String inicio;
    String fim;
    String hand;
    String api;
    String userId;

    /**
     * The counters and statistics are only displayed or forwarded here, never recomputed.
     */
    int qntdAcoes;
    int qntdAcertos;
    int quantidadeErro1;
    int quantidadeErro2;
    int quantidadeErro3;
    int quantidadeErro4;
    int quantidadeErro5;
    int quantidadeErro6;
    int quantidadeErro7;
    double mediaReacao;
    double desvioPadrao;
    double mediana;
    /**
     * Score that picks the badge colour: up to 0.15 is green, above 0.15 up to 0.2 is yellow, and
     * above 0.2 is red.
     */
    double dblResultado;
    String testeFadiga = "";
    /**
     * This default of true survives only when getIntent() returns null, because getBoolean without
     * a default gives false for a missing key.
     */
    boolean alert_init = true;

    private FrameLayout flScreen;
    private TextView user_id;
    private TextView tempo_pvt;
    private TextView hand_pvt;
    private TextView acoes_pvt;
    private TextView acertos_pvt;
    private TextView erro1_pvt;
    private TextView erro2_pvt;
    private TextView erro3_pvt;
    private TextView erro4_pvt;
    private TextView erro5_pvt;
    private TextView erro6_pvt;
    private TextView erro7_pvt;
    private TextView inicio_pvt;
    private TextView fim_pvt;
    private TextView indicador;
    private TextView usuario_id;
    private TextView tempo_selecionado;
    private TextView mao_escolhida;
    private TextView resultado;
    private TextView quantidade_acoes;
    private TextView quantidade_acertos;
    private TextView adivinhar_sem_estimulo;
    private TextView adivinhar_com_estimulo;
    private TextView adivinhar_sem_estimulo_errada;
    private TextView mao_errada;
    private TextView segurou_3_segundos;
    private TextView sem_acao_30;
    private TextView lapses500ms;

    private TextView resultado_text;
    private ImageView resultado_icone;
    private LinearLayout resultado_badge;

    private Button ok;
    String orientacao;

    //permitindo novamente que a tela desligue
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keep-awake flag added in onCreate, so the screen can turn off again once
        // this activity is destroyed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //desligar a tela
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pvt_detalhe);
        setTitle(getString(R.string.app_name) + " v4.1.1");

        //INFORMAÇÕES DO DISPOSITIVO, TAMANHO DA TELA
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Only width is read later, as the narrow-screen threshold at 500 pixels.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        //desabilitando a tela de suspender a tela
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent it = getIntent();
        if (it != null) {
            Bundle params = it.getExtras();


            // Falls back to a 3-minute session when the key is absent.
            tempo = params.getInt("tempo", 3);
            userId = params.getString("userId");
            orientacao = it.getStringExtra("orientacao");

            // Any value other than "horizontal", including null, locks the screen to portrait.
            if ("horizontal".equals(orientacao)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // With getString's default of "", an absent key yields ""; "N" is kept only if the
            // lookup throws.
            testeFadiga = "N";
            try {
                testeFadiga = params.getString("testeFadiga", "");
            } catch (Exception ex) {

            }
            inicio = params.getString("inicio");
            fim = params.getString("fim");
            hand = params.getString("hand");

            // Only "D" maps to the right-hand label; every other value is shown as the left hand.
            if (hand.equals("D")) {
                hand = getString(R.string.direita);
            } else {
                hand = getString(R.string.esquerda);
            }

            id = params.getInt("id");

            // Missing count keys read as 0 through getInt's default.
            qntdAcoes = params.getInt("qntdAcoes");
            qntdAcertos = params.getInt("quantidadeAcertos");
            quantidadeErro1 = params.getInt("quantidadeErro1");
            quantidadeErro2 = params.getInt("quantidadeErro2");
            quantidadeErro3 = params.getInt("quantidadeErro3");
            quantidadeErro4 = params.getInt("quantidadeErro4");
            quantidadeErro5 = params.getInt("quantidadeErro5");
            quantidadeErro6 = params.getInt("quantidadeErro6");
            quantidadeErro7 = params.getInt("quantidadeErro7");

            // Missing keys read as 0.0; a missing resultado therefore lands in the green band.
            mediaReacao = params.getDouble("mediaReacao");
            desvioPadrao = params.getDouble("desvioPadrao");
            mediana = params.getDouble("mediana");
            dblResultado = params.getDouble("resultado");

            alert_init = params.getBoolean("alert_init");
        }

        // Value views end in _value, while the views without that suffix are the labels resized on
        // narrow screens.
        flScreen = findViewById(R.id.screenResultado);

        user_id = findViewById(R.id.usuario_id_value);
        tempo_pvt = findViewById(R.id.tempo_selecionado_value);
        hand_pvt = findViewById(R.id.mao_escolhida_value);
        acoes_pvt = findViewById(R.id.quantidade_acoes_value);
        acertos_pvt = findViewById(R.id.quantidade_acertos_value);
        erro1_pvt = findViewById(R.id.adivinhar_sem_estimulo_value);
        erro2_pvt = findViewById(R.id.adivinhar_com_estimulo_value);
        erro3_pvt = findViewById(R.id.lapses500ms_value);
        erro4_pvt = findViewById(R.id.adivinhar_sem_estimulo_errada_value);
        erro5_pvt = findViewById(R.id.mao_errada_value);
        erro6_pvt = findViewById(R.id.segurou_3_segundos_value);
        erro7_pvt = findViewById(R.id.sem_acao_30_value);

        usuario_id = findViewById(R.id.usuario_id);
        tempo_selecionado = findViewById(R.id.tempo_selecionado);
        mao_escolhida = findViewById(R.id.mao_escolhida);
        indicador = findViewById(R.id.indicador);
        resultado = findViewById(R.id.resultado);
        quantidade_acoes = findViewById(R.id.quantidade_acoes);
        quantidade_acertos = findViewById(R.id.quantidade_acertos);
        adivinhar_sem_estimulo = findViewById(R.id.adivinhar_sem_estimulo);
        adivinhar_com_estimulo = findViewById(R.id.adivinhar_com_estimulo);
        lapses500ms = findViewById(R.id.lapses500ms);
        resultado_text = findViewById(R.id.badge_text);
        resultado_icone = findViewById(R.id.badge_icon);
        resultado_badge = findViewById(R.id.layoutResultado);

        // Sessions of 1 or 3 minutes label the lapse row with the 355 ms text; every other
        // duration uses the 500 ms text. The value shown beside it is quantidadeErro3.
        if(tempo == 3 || tempo == 1){
            lapses500ms.setText(R.string.lapses355ms);
        }else{
            lapses500ms.setText(R.string.lapses500ms);
        }

        adivinhar_sem_estimulo_errada = findViewById(R.id.adivinhar_sem_estimulo_errada);
        mao_errada = findViewById(R.id.mao_errada);
        segurou_3_segundos = findViewById(R.id.segurou_3_segundos);
        sem_acao_30 = findViewById(R.id.sem_acao_30);

        user_id.setText(String.valueOf(userId));

        // For example, tempo 3 is shown as "3 " followed by the minute string.
        tempo_pvt.setText(String.valueOf(tempo + " " + getString(R.string.minuto)));
        hand_pvt.setText(String.valueOf(hand));
        acoes_pvt.setText(String.valueOf(qntdAcoes));
        acertos_pvt.setText(String.valueOf(qntdAcertos));
        erro1_pvt.setText(String.valueOf(quantidadeErro1));
        erro2_pvt.setText(String.valueOf(quantidadeErro2));
        erro3_pvt.setText(String.valueOf(quantidadeErro3));
        erro4_pvt.setText(String.valueOf(quantidadeErro4));
        erro5_pvt.setText(String.valueOf(quantidadeErro5));
        erro6_pvt.setText(String.valueOf(quantidadeErro6));
        erro7_pvt.setText(String.valueOf(quantidadeErro7));

        // A 1-minute session gets a gray background, and every other duration gets black.
        if (tempo == 1) {
            flScreen.setBackgroundColor(Color.GRAY);
        } else {
            flScreen.setBackgroundColor(Color.BLACK);
        }

        // On displays under 500 pixels wide, each label is fixed at 100 pixels and every label and
        // value uses 14 sp text. The casts assume every label's parent is a LinearLayout.
        if (width < 500) {
            indicador.setTextSize(14);
            resultado.setTextSize(14);

            LinearLayout.LayoutParams paramsUsuarioId = (LinearLayout.LayoutParams) usuario_id.getLayoutParams();
            paramsUsuarioId.width = 100;
            usuario_id.setLayoutParams(paramsUsuarioId);
            usuario_id.setTextSize(14);
            user_id.setTextSize(14);

            LinearLayout.LayoutParams paramsTempoSelecionado = (LinearLayout.LayoutParams) tempo_selecionado.getLayoutParams();
            paramsTempoSelecionado.width = 100;
            tempo_selecionado.setLayoutParams(paramsTempoSelecionado);
            tempo_selecionado.setTextSize(14);
            tempo_pvt.setTextSize(14);

            LinearLayout.LayoutParams paramsMaoEscolhida = (LinearLayout.LayoutParams) mao_escolhida.getLayoutParams();
            paramsMaoEscolhida.width = 100;
            mao_escolhida.setLayoutParams(paramsMaoEscolhida);
            mao_escolhida.setTextSize(14);
            hand_pvt.setTextSize(14);

            LinearLayout.LayoutParams paramsQuantidadeAcoes = (LinearLayout.LayoutParams) quantidade_acoes.getLayoutParams();
            paramsQuantidadeAcoes.width = 100;
            quantidade_acoes.setLayoutParams(paramsQuantidadeAcoes);
            quantidade_acoes.setTextSize(14);
            acoes_pvt.setTextSize(14);

            LinearLayout.LayoutParams paramsQuantidadeAcertos = (LinearLayout.LayoutParams) quantidade_acertos.getLayoutParams();
            paramsQuantidadeAcertos.width = 100;
            quantidade_acertos.setLayoutParams(paramsQuantidadeAcertos);
            quantidade_acertos.setTextSize(14);
            acertos_pvt.setTextSize(14);

            LinearLayout.LayoutParams paramsAdivinharSemEstimulo = (LinearLayout.LayoutParams) adivinhar_sem_estimulo.getLayoutParams();
            paramsAdivinharSemEstimulo.width = 100;
            adivinhar_sem_estimulo.setLayoutParams(paramsAdivinharSemEstimulo);
            adivinhar_sem_estimulo.setTextSize(14);
            erro1_pvt.setTextSize(14);

            LinearLayout.LayoutParams paramsAdivinharComEstimulo = (LinearLayout.LayoutParams) adivinhar_com_estimulo.getLayoutParams();
            paramsAdivinharComEstimulo.width = 100;
            adivinhar_com_estimulo.setLayoutParams(paramsAdivinharComEstimulo);
            adivinhar_com_estimulo.setTextSize(14);
            erro2_pvt.setTextSize(14);

            LinearLayout.LayoutParams paramsLapses500ms = (LinearLayout.LayoutParams) lapses500ms.getLayoutParams();
            paramsLapses500ms.width = 100;
            lapses500ms.setLayoutParams(paramsLapses500ms);
            lapses500ms.setTextSize(14);
            erro3_pvt.setTextSize(14);

            LinearLayout.LayoutParams paramsAdivinharSemEstimuloErrada = (LinearLayout.LayoutParams) adivinhar_sem_estimulo_errada.getLayoutParams();
            paramsAdivinharSemEstimuloErrada.width = 100;
            adivinhar_sem_estimulo_errada.setLayoutParams(paramsAdivinharSemEstimuloErrada);
            adivinhar_sem_estimulo_errada.setTextSize(14);
            erro4_pvt.setTextSize(14);

            LinearLayout.LayoutParams paramsMaoErrada = (LinearLayout.LayoutParams) mao_errada.getLayoutParams();
            paramsMaoErrada.width = 100;
            mao_errada.setLayoutParams(paramsMaoErrada);
            mao_errada.setTextSize(14);
            erro5_pvt.setTextSize(14);

            LinearLayout.LayoutParams paramsSegurou3Segundos = (LinearLayout.LayoutParams) segurou_3_segundos.getLayoutParams();
            paramsSegurou3Segundos.width = 100;
            segurou_3_segundos.setLayoutParams(paramsSegurou3Segundos);
            segurou_3_segundos.setTextSize(14);
            erro6_pvt.setTextSize(14);

            LinearLayout.LayoutParams paramsSemAcao30 = (LinearLayout.LayoutParams) sem_acao_30.getLayoutParams();
            paramsSemAcao30.width = 100;
            sem_acao_30.setLayoutParams(paramsSemAcao30);
            sem_acao_30.setTextSize(14);
            erro7_pvt.setTextSize(14);
        }

        //RESULTADO
        if (dblResultado <= 0.15) {
            resultado_icone.setImageResource(R.mipmap.ic_circle_ok);
            resultado_badge.setBackgroundResource(R.drawable.badge_background_green);
            resultado_text.setText(getString(R.string.normal) + "/" +  getString(R.string.descansado));
        } else if (dblResultado > 0.15 && dblResultado <= 0.2) {
            resultado_icone.setImageResource(R.mipmap.ic_atencao);
            resultado_badge.setBackgroundResource(R.drawable.badge_background_yellow);
            resultado_text.setText(getText(R.string.limite));
        } else if (dblResultado > 0.2) {
            resultado_icone.setImageResource(R.mipmap.ic_circle_error);
            resultado_badge.setBackgroundResource(R.drawable.badge_background_red);

            // At 3 minutes the red badge uses the "indicators suggestive of fatigue" wording; any
            // other duration uses the plain fatigue text.
            if(tempo == 3){
                resultado_text.setText(getString(R.string.indicadores_sugestivos_fadiga));
            }else{
                resultado_text.setText(getString(R.string.fadiga));
            }
        }

        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return Intent carries the statistics but not the counters or the hand.
                // sincronizar goes in a separate Bundle that putExtras merges into the same
                // extras.
                Intent it = new Intent(PVTDetalhesActivity.this, MainActivity.class);
                Bundle params = new Bundle();
                it.putExtra("id", id);
                it.putExtra("mediaReacao", mediaReacao);
                it.putExtra("desvioPadrao", desvioPadrao);
                it.putExtra("mediana", mediana);
                it.putExtra("resultado", dblResultado);
                it.putExtra("tempo", tempo);
                it.putExtra("userId", userId);
                it.putExtra("orientacao", orientacao);
                params.putBoolean("sincronizar", true);
                it.putExtras(params);
                startActivity(it);
                // finish() removes this screen, so pressing back from MainActivity does not return
                // to it.
                finish();
            }
        });

        // The alert's OK button has a null listener, so it only dismisses the dialog.
        if(alert_init){
            AlertDialog alert;
            alert = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme)
                    .setTitle(R.string.alerta)
                    .setMessage(R.string.cpvt_finalizado_com_sucesso)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();

            // The message view is looked up after show(), since the dialog's views are created
            // only once it is displayed. The one-argument setTextAppearance requires API level 23.
            TextView textView = alert.findViewById(android.R.id.message);
            textView.setTextAppearance(R.style.MyAlertDialogMessageTextStyle);
        }
    }
}
