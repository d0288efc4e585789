/*
 * A screen where the user picks a PVT run length, opens the first stored PVT result, or goes back.
 * onCreate first copies the launching Intent's extras into fields: user id, orientation, the
 * testeFadiga flag and the journey, date, voice and skipped-voice context. Each button listener
 * then forwards those fields in a new Intent, so the fields must be filled before any click. The
 * result button's visibility follows the stored records, and the one-minute button's visibility
 * follows testeFadiga. FLAG_KEEP_SCREEN_ON is added in onCreate and cleared in onDestroy.
 */
package br.com.miravo.sigaf.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.TextViewCompat;

import br.com.miravo.sigaf.R;
import br.com.miravo.sigaf.data.local.entity.Pvt;
import br.com.miravo.sigaf.view.base.DefaultActivity;
import br.com.miravo.sigaf.viewmodel.AjudaViewModel;
import br.com.miravo.sigaf.viewmodel.PvtViewModel;

import java.util.List;

public class PVTTimeActivity extends DefaultActivity {

    private Button voltar;
    /**
     * Set from the "testeFadiga" extra, with null or empty turned into "N". A value of "S" makes
     * voltar send the fatigue context back. If the launching Intent is null, the field stays ""
     * from this initializer. Then voltar treats it as not "S", and the one-minute button is hidden
     * because it is not "N".
     */
    String testeFadiga = "";
    /**
     * jornadaId, vozId, dataJornada and pulouVoz are never interpreted here. They are only copied
     * from the launching Intent and passed on to PVTActivity, or back to MainActivity in a fatigue
     * test.
     */
    long jornadaId = 0;
    long vozId = 0;
    boolean pulouVoz = false;
    String dataJornada = "";
    private Button ajuda;
    private Button resultado;
    private Button tresMinutos;
    private Button cincoMinutos;
    private Button dezMinutos;
    private Button umMinutos;
    String TAG = "PVTActivity";
    String screen = "screen_pvt";
    MenuItem item;
    String userId;
    /**
     * Every Intent this screen builds passes this on. Only the exact value "horizontal" changes
     * the orientation requested here.
     */
    String orientacao = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keep-screen-on flag added in onCreate, so the window stops holding the
        // display awake.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pvt_time);
        setTitle(getString(R.string.app_name) + " v4.1.1");
        ajudaViewModel = new AjudaViewModel(getApplicationContext());
        ajudaViewModel.setScreen(getString(R.string.pvt));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        Intent it = getIntent();

        if (it != null) {
            this.userId = it.getStringExtra("userId");
            this.orientacao = it.getStringExtra("orientacao");

            // Only the exact value "horizontal" gives landscape. Any other value, including "" or
            // a missing extra, gives portrait.
            if ("horizontal".equals(this.orientacao)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Defaults are set before the reads. Each read below has its own try, so one failing
            // extra falls back alone and does not reset the others.
            this.testeFadiga = "N";
            this.jornadaId = 0;
            this.dataJornada = "";
            this.vozId = 0;
            this.pulouVoz = false;

            try {
                this.testeFadiga = it.getStringExtra("testeFadiga");
                if (this.testeFadiga == null || this.testeFadiga.isEmpty()) {
                    this.testeFadiga = "N";
                }
            } catch (Exception ex) {
                this.testeFadiga = "N";
            }
            try {
                this.jornadaId = it.getLongExtra("jornadaId", 0);
            } catch (Exception ex) {
                this.jornadaId = 0;
            }
            try {
                // getStringExtra returns null when the key is absent, so dataJornada can end up
                // null rather than "".
                this.dataJornada = it.getStringExtra("dataJornada");
            } catch (Exception ex) {
                this.dataJornada = "";
            }
            try {
                this.vozId = it.getLongExtra("vozId", 0);
            } catch (Exception ex) {
                this.vozId = 0;
            }
            try {
                this.pulouVoz = it.getBooleanExtra("pulouVoz", false);
            } catch (Exception ex) {
                this.pulouVoz = false;
            }
        }

        voltar = findViewById(R.id.voltar);
        ajuda = findViewById(R.id.ajuda);
        resultado = findViewById(R.id.btnResultado);
        tresMinutos = findViewById(R.id.tresMinutos);
        cincoMinutos = findViewById(R.id.cincoMinutos);
        dezMinutos = findViewById(R.id.dezMinutos);
        umMinutos = findViewById(R.id.umMinuto);

        voltar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(PVTTimeActivity.this, MainActivity.class);
                it.putExtra("userId", userId);
                it.putExtra("orientacao", orientacao);

                // Only when testeFadiga is "S" does going back carry the fatigue context, plus
                // "testeFadigaCancelado" set to "S". Otherwise MainActivity gets only userId and
                // orientacao.
                if (testeFadiga.equals("S")) {
                    it.putExtra("testeFadiga", testeFadiga);
                    it.putExtra("jornadaId", jornadaId);
                    it.putExtra("dataJornada", dataJornada);
                    it.putExtra("vozId", vozId);
                    it.putExtra("pulouVoz", pulouVoz);
                    it.putExtra("testeFadigaCancelado", "S");
                }

                startActivity(it);
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not return here.
                finish();
            }
        });

        PvtViewModel viewModel = new PvtViewModel(getBaseContext());

        // The call returns the list directly, before any click. The listener below captures this
        // same list, so records stored later are not seen until the activity is recreated.
        List<Pvt> pvts = viewModel.getUser(this.userId);

        // Hiding the button with GONE on an empty list means pvts.get(0) in its listener only runs
        // when at least one record exists.
        if (pvts.size() == 0) {
            resultado.setVisibility(Button.GONE);
        } else {
            resultado.setVisibility(Button.VISIBLE);
        }

        resultado.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Takes the first record in the order the view model returned and copies each of
                // its fields into a separate extra for PVTDetalhesActivity.
                Pvt pvt = pvts.get(0);
                Intent it = new Intent(PVTTimeActivity.this, PVTDetalhesActivity.class);

                it.putExtra("id", pvt.getId());
                it.putExtra("userId", userId);
                it.putExtra("orientacao", orientacao);
                it.putExtra("testeFadiga", testeFadiga);
                it.putExtra("tempo", pvt.getTempo());
                it.putExtra("inicio", pvt.getDataInicio());
                it.putExtra("fim", pvt.getDataFim());
                it.putExtra("hand", pvt.getHand());
                it.putExtra("qntdAcoes", pvt.getQuantidadeAcoes());
                it.putExtra("quantidadeAcertos", pvt.getQuantidadeAcertos());
                it.putExtra("quantidadeErro1", pvt.getQuantidadeErro1());
                it.putExtra("quantidadeErro2", pvt.getQuantidadeErro2());
                it.putExtra("quantidadeErro3", pvt.getQuantidadeErro3());
                it.putExtra("quantidadeErro4", pvt.getQuantidadeErro4());
                it.putExtra("quantidadeErro5", pvt.getQuantidadeErro5());
                it.putExtra("quantidadeErro6", pvt.getQuantidadeErro6());
                it.putExtra("quantidadeErro7", pvt.getQuantidadeErro7());
                it.putExtra("mediaReacao", pvt.getMediaReacao());
                it.putExtra("desvioPadrao", pvt.getDesvioPadrao());
                it.putExtra("mediana", pvt.getMediana());
                it.putExtra("resultado", pvt.getResultado());
                it.putExtra("orientacao", orientacao);

                it.putExtra("alert_init", false);

                startActivity(it);
            }
        });

        ajuda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
                myWebLink.setData(Uri.parse("https://vendor.example/servicos/#psicomotor"));
                startActivity(myWebLink);
            }
        });


        // The three, five and ten buttons start PVTActivity with the same extras. They differ only
        // in the int "tempo", which is 3, 5 or 10 respectively.
        tresMinutos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(PVTTimeActivity.this, PVTActivity.class);
                it.putExtra("tempo", 3);
                it.putExtra("userId", userId);
                it.putExtra("testeFadiga", testeFadiga);
                it.putExtra("jornadaId", jornadaId);
                it.putExtra("dataJornada", dataJornada);
                it.putExtra("vozId", vozId);
                it.putExtra("pulouVoz", pulouVoz);
                it.putExtra("orientacao", orientacao);
                startActivity(it);
            }
        });

        cincoMinutos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(PVTTimeActivity.this, PVTActivity.class);
                it.putExtra("tempo", 5);
                it.putExtra("userId", userId);
                it.putExtra("testeFadiga", testeFadiga);
                it.putExtra("jornadaId", jornadaId);
                it.putExtra("dataJornada", dataJornada);
                it.putExtra("vozId", vozId);
                it.putExtra("pulouVoz", pulouVoz);
                it.putExtra("orientacao", orientacao);
                startActivity(it);
            }
        });

        dezMinutos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(PVTTimeActivity.this, PVTActivity.class);
                it.putExtra("tempo", 10);
                it.putExtra("userId", userId);
                it.putExtra("testeFadiga", testeFadiga);
                it.putExtra("jornadaId", jornadaId);
                it.putExtra("dataJornada", dataJornada);
                it.putExtra("vozId", vozId);
                it.putExtra("pulouVoz", pulouVoz);
                it.putExtra("orientacao", orientacao);
                startActivity(it);
            }
        });

        // Any value other than "N", including "S" and "", hides the one-minute button. INVISIBLE
        // still keeps the button's space in the layout, unlike GONE.
        if (!"N".equals(testeFadiga)) {
            umMinutos.setVisibility(Button.INVISIBLE);
        } else {
            umMinutos.setVisibility(Button.VISIBLE);
        }

        // This single builder is kept and reused by every click on umMinutos. Each click creates a
        // new dialog with the same message and buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        builder.setMessage(getString(R.string.messagem_pvt_um) + "\n\nREFERÊNCIA: Loh S, Lamond N, Dorrian J, Roach G, Dawson D. The validity of psychomotor vigilance tasks of less than 10-minute duration. Behav Res Methods Instrum Comput. 2004 May;36(2):339-46.\n\nhttps://pubmed.ncbi.nlm.nih.gov/15354700/");
        builder.setIcon(R.mipmap.ic_info);
        builder.setTitle(getString(R.string.informacao));
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            Intent intent = new Intent(PVTTimeActivity.this, PVTActivity.class);
            // Sends tempo 1 with only orientation and user id. This path is reachable only when
            // the button is visible, which means testeFadiga is "N".
            intent.putExtra("tempo", 1);
            intent.putExtra("orientacao", orientacao);
            intent.putExtra("userId", userId);
            startActivity(intent);
        });
        builder.setNegativeButton(getString(R.string.cancelar), (dialog, which) -> {
            dialog.dismiss();
        });

        umMinutos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog dialog = builder.create();
                dialog.show();
                // The dialog's message TextView can only be found after show(), so the text style
                // is applied afterwards. The null check skips styling if that view is not found.
                TextView messageTextView = dialog.findViewById(android.R.id.message);
                if (messageTextView != null) {
                    TextViewCompat.setTextAppearance(messageTextView, R.style.MyAlertDialogMessageTextStyle);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected String getScreen() {
        // Returns the same key held in the screen field.
        return "screen_pvt";
    }

    @Override
    protected Activity getActivity() {
        return this;
    }
}
