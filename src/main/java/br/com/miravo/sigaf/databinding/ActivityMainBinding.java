/*
 * Binds the login and home screen to MainViewModel by hand. The constructor looks up the views and
 * wires two text watchers, the login click and six questionnaire buttons, then marks everything
 * dirty. executeBindings reads six LiveData from the view model and registers each under a local
 * field id, so a later change sets its dirty bit through onFieldChange and schedules another pass.
 * It then writes the two texts and sets which panels are visible. Typed text flows back through
 * TextoAlterado, and equality checks in both directions keep the two sides from echoing each other
 * forever.
 */
package br.com.miravo.sigaf.databinding;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import br.com.miravo.sigaf.R;
import br.com.miravo.sigaf.data.local.entity.User;
import br.com.miravo.sigaf.view.activity.MotivacaoTrabalho2024Activity;
import br.com.miravo.sigaf.view.activity.MotivacaoTrabalhoActivity;
import br.com.miravo.sigaf.view.activity.PomsActivity;
import br.com.miravo.sigaf.view.activity.PsqiActivity;
import br.com.miravo.sigaf.view.activity.QueixasSonoActivity;
import br.com.miravo.sigaf.view.activity.Sf36Activity;
import br.com.miravo.sigaf.viewmodel.MainViewModel;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Binding of layout/activity_main.xml, kept by hand in the form the data-binding compiler writes
 * (no compiler runs here). Variable viewModel: MainViewModel. Bindings: userIdEditText and
 * userPwdEditText two-way with givenUserId and givenUserPwd; btnLogin calls login(); the login
 * panel shows while currentUser is null; rcvBtnHome while a user is set and isMenuPrincipal; the
 * questionnaire panel while a user is set, isQuestionario and not isMenuPrincipal; pbLoading while
 * isLoading. The LiveData are observed with the binding's lifecycle owner.
 */
public class ActivityMainBinding extends ViewDataBinding {
  /** Id of the variable viewModel (BR.viewModel; 0 is BR._all). */
  public static final int VIEW_MODEL = 1;

  // views
  @NonNull public final TextInputEditText userIdEditText;
  @NonNull public final TextInputEditText userPwdEditText;
  @NonNull public final Button btnLogin;
  @NonNull public final LinearLayout layoutLogin;
  @NonNull public final LinearLayout layoutAlertPass;
  @NonNull public final RecyclerView rcvBtnHome;
  @NonNull public final View layoutQuestionarios;
  @NonNull public final ProgressBar pbLoading;
  @NonNull public final LinearLayout layoutModalPrivacidade;
  @NonNull public final LinearLayout modalFeedback;
  // variables
  @Nullable private MainViewModel mViewModel;
  // bit n: local field n (the LiveData below); bit 6: viewModel
  private long mDirtyFlags = -1;

  /**
   * The 6 is the number of local fields, ids 0 to 5, one per LiveData registered in
   * executeBindings. The view model's dirty bit, bit 6, sits just past them.
   */
  public ActivityMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 6);
    // Each id must exist in the inflated layout, because findViewById returns null for a missing
    // id and the listener setup below would then throw.
    this.userIdEditText = root.findViewById(R.id.userIdEditText);
    this.userPwdEditText = root.findViewById(R.id.userPwdEditText);
    this.btnLogin = root.findViewById(R.id.btnLogin);
    this.layoutLogin = root.findViewById(R.id.layoutLogin);
    this.layoutAlertPass = root.findViewById(R.id.layoutAlertPass);
    this.rcvBtnHome = root.findViewById(R.id.rcvBtnHome);
    this.layoutQuestionarios = root.findViewById(R.id.layoutQuestionarios);
    this.pbLoading = root.findViewById(R.id.pbLoading);
    this.layoutModalPrivacidade = root.findViewById(R.id.layoutModalPrivacidade);
    this.modalFeedback = root.findViewById(R.id.modalFeedback);
    // Tags the root with this binding so the data-binding library can find the binding from the
    // view.
    setRootTag(root);
    // listeners
    userIdEditText.addTextChangedListener(new TextoAlterado(true));
    userPwdEditText.addTextChangedListener(new TextoAlterado(false));
    // mViewModel is read at click time, so a click before setViewModel does nothing.
    btnLogin.setOnClickListener(v -> {
      MainViewModel viewModel = mViewModel;
      if (viewModel != null) {
        viewModel.login();
      }
    });
    // The user id is read when the button is clicked, not now, so a login made later is seen.
    abrirAo(R.id.btnPoms, PomsActivity.class);
    abrirAo(R.id.btnPsqi, PsqiActivity.class);
    abrirAo(R.id.btnQueixasSono, QueixasSonoActivity.class);
    abrirAo(R.id.btnSf36, Sf36Activity.class);
    abrirAo(R.id.btnMotivacaoTrabalho, MotivacaoTrabalhoActivity.class);
    abrirAo(R.id.btnMotivacaoTrabalho2024, MotivacaoTrabalho2024Activity.class);
    invalidateAll();
  }

  /** A click on the button starts the screen with extra userId = the current user's id. */
  private void abrirAo(int botao, Class<?> tela) {
    // Looks the button up under the root; a missing id throws here, at construction.
    getRoot().findViewById(botao).setOnClickListener(v -> {
      Context context = v.getContext();
      Intent intent = new Intent(context, tela);
      // With no view model or no user, the extra is still put, but as null.
      User user = mViewModel == null ? null : mViewModel.currentUser.getValue();
      intent.putExtra("userId", user == null ? null : user.getId());
      context.startActivity(intent);
    });
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The flags are replaced, not ORed, because executeBindings redoes every binding whatever
      // bits are set, so one bit is enough to mark work pending.
      mDirtyFlags = 1L << 6;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True from construction until the first executeBindings clears the flags.
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the viewModel variable is known; any other id returns false, so the caller can see it
    // was not handled.
    if (VIEW_MODEL == variableId) {
      setViewModel((MainViewModel) variable);
      return true;
    }
    return false;
  }

  public void setViewModel(@Nullable MainViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 6 makes the next pass re-register the LiveData of the new view model and drop the
      // observers on the old one.
      mDirtyFlags |= 1L << 6;
    }
    notifyPropertyChanged(VIEW_MODEL);
    super.requestRebind();
  }

  @Nullable
  public MainViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // localFieldId is 0 to 5, as registered in executeBindings; returning true makes the base
      // class schedule a rebind.
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flags are cleared before reading, so a change that arrives during the pass sets a bit
      // again and causes another pass.
      mDirtyFlags = 0;
    }
    MainViewModel viewModel = mViewModel;
    // With no view model every LiveData is null, so the registrations drop old observers and the
    // screen shows the logged-out state: empty texts, the login panel visible, the rest gone.
    MutableLiveData<String> givenUserId = viewModel == null ? null : viewModel.givenUserId;
    MutableLiveData<String> givenUserPwd = viewModel == null ? null : viewModel.givenUserPwd;
    MutableLiveData<User> currentUser = viewModel == null ? null : viewModel.currentUser;
    MutableLiveData<Boolean> menuPrincipal = viewModel == null ? null : viewModel.isMenuPrincipal();
    MutableLiveData<Boolean> questionario = viewModel == null ? null : viewModel.isQuestionario();
    MutableLiveData<Boolean> loading = viewModel == null ? null : viewModel.isLoading();
    // These indexes must match the bit layout of mDirtyFlags and stay below the 6 passed to super.
    updateLiveDataRegistration(0, givenUserId);
    updateLiveDataRegistration(1, givenUserPwd);
    updateLiveDataRegistration(2, currentUser);
    updateLiveDataRegistration(3, menuPrincipal);
    updateLiveDataRegistration(4, questionario);
    updateLiveDataRegistration(5, loading);

    escrever(userIdEditText, givenUserId);
    escrever(userPwdEditText, givenUserPwd);
    // An empty currentUser counts as logged out, just like a null LiveData.
    boolean logado = currentUser != null && currentUser.getValue() != null;
    boolean menu = verdade(menuPrincipal);
    layoutLogin.setVisibility(logado ? View.GONE : View.VISIBLE);
    // Example: when logged in with isMenuPrincipal true, the menu shows and the questionnaires
    // stay hidden whatever isQuestionario holds. With menu false and questionnaire true, only the
    // questionnaires show. With both false, neither shows.
    rcvBtnHome.setVisibility(logado && menu ? View.VISIBLE : View.GONE);
    layoutQuestionarios.setVisibility(
        logado && !menu && verdade(questionario) ? View.VISIBLE : View.GONE);
    pbLoading.setVisibility(verdade(loading) ? View.VISIBLE : View.GONE);
  }

  private static boolean verdade(@Nullable LiveData<Boolean> valor) {
    // A null LiveData, a null value and false all read as false.
    return valor != null && Boolean.TRUE.equals(valor.getValue());
  }

  /** LiveData -> text, only when they differ (a null value is an empty text). */
  private static void escrever(EditText campo, @Nullable LiveData<String> valor) {
    String texto = valor == null || valor.getValue() == null ? "" : valor.getValue();
    // Skipping equal text avoids a setText that would reset the cursor and fire TextoAlterado,
    // which would echo the value back.
    if (!texto.equals(campo.getText().toString())) {
      campo.setText(texto);
    }
  }

  /** Text -> LiveData (the inverse binding), only when they differ. */
  private final class TextoAlterado implements TextWatcher {
    /**
     * True for the id field, false for the password field.
     */
    private final boolean usuario;

    TextoAlterado(boolean usuario) {
      this.usuario = usuario;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
      MainViewModel viewModel = mViewModel;
      // Text typed before a view model is set stays only in the view; the next pass overwrites it
      // from the LiveData.
      if (viewModel == null) {
        return;
      }
      MutableLiveData<String> campo = usuario ? viewModel.givenUserId : viewModel.givenUserPwd;
      String texto = s.toString();
      // Skipping an equal value breaks the loop: after setValue the rebind finds the same text and
      // escrever leaves the field alone.
      if (!texto.equals(campo.getValue())) {
        campo.setValue(texto);
      }
    }
  }
}
