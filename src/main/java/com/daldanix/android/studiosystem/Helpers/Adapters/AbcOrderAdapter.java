/*
 * Shows a list of AbcOrder objects in a RecyclerView as FoldingCell rows, each with a folded
 * summary and an unfolded detail view. onCreateViewHolder builds one cell by putting the folded
 * and unfolded layouts into the cell's two frames, and MyViewHolder then looks up the child views
 * once. onBindViewHolder copies an order's getPrincipal, getMandatory, getLoading, getLanding and
 * getTruck data into both halves and wires the click handlers. Contact rows open showDialog, which
 * offers dial, SMS, e-mail, copy and a jump to abcIdCardsFragment, while the history buttons and
 * that jump go through replaceFragment. The list and context given to the constructor are shared
 * by all these methods, and replaceFragment needs the context to be a DrawerActivity.
 */
package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ramotion.foldingcell.FoldingCell;
import com.daldanix.android.studiosystem.Core.DrawerActivity;
import com.daldanix.android.studiosystem.Helpers.Classes.ABC.AbcOrder;
import com.daldanix.android.studiosystem.R;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC.abcIdCardsFragment;
import com.daldanix.android.studiosystem.Transactions.DedicatedWMS.ABC.abcKpiHistoryFragment;

import java.util.ArrayList;

public class AbcOrderAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list itself, not a copy, because the constructor assigns the passed
     * reference over this empty default. Rows read it by position, so a caller that changes it
     * must notify the adapter.
     */
    private ArrayList<AbcOrder> mZlecenia = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Used to inflate the dialog, show toasts, reach the clipboard and start activities.
     * replaceFragment casts it to DrawerActivity, so the history buttons and the dialog's last
     * action only work when it is one.
     */
    private Context myContext;

    public AbcOrderAdapter(ArrayList<AbcOrder> pZlecenia, RecyclerView pRecyclerView, Context context) {
        this.mZlecenia = pZlecenia;
        this.mRecyclerView = pRecyclerView;
        this.myContext = context;
    }

    /**
     * Every row uses the same cell, so viewType is ignored. The outer cell is inflated first, then
     * the folded and unfolded layouts are inflated with attachToRoot false and added by hand to
     * the title and content frames.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // Inflate custom layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.elements_abc_follding_cell, viewGroup, false);
        // Add folding views
        final FrameLayout titleView = view.findViewById(R.id.cell_title_view);
        final FrameLayout contentView = view.findViewById(R.id.cell_content_view);
        View titleViewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.elements_abc_follding_cell_folded, viewGroup, false);
        View contentViewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.elements_abc_follding_cell_unfolded, viewGroup, false);
        titleView.addView(titleViewItem);
        contentView.addView(contentViewItem);
        // The holder is created only after both sub-layouts are added, because its constructor
        // finds their child views through the outer cell; built earlier, those lookups would
        // return null.
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Each of getPrincipal, getMandatory, getLoading, getLanding and getTruck is dereferenced
        // below without a null check, so an order with any of them null throws during binding.
        final AbcOrder zlec = mZlecenia.get(position);
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        //ZLECENIE
        holder.uiZlecenie.setText(zlec.getOrderNumber());
        holder.uiContentNumer.setText(zlec.getOrderNumber());
        // Both branches set the visibility because holders are recycled: without the else, a
        // marker shown for one order would stay on a later row. The type must be non-null, as
        // equals is called on it, and INVISIBLE keeps the marker's space so the layout does not
        // shift.
        if (zlec.getTypeOfOrder().equals("OZNACZONE")) {
            holder.uiZnacznik.setVisibility(View.VISIBLE);
        } else {
            holder.uiZnacznik.setVisibility(View.INVISIBLE);
        }
        //ZLECENIODAWCA
        holder.uiZleceniodawca.setText(zlec.getPrincipal().getName());
        holder.uiContentZleceniodawca.setText(zlec.getPrincipal().getName());
        holder.uiContentZleceniodawcaUwagi.setText(zlec.getPrincipal().getDescription());
        //PRZEWOZNIK
        holder.uiTransport.setText(zlec.getMandatory().getName());
        holder.uiContentTransport.setText(zlec.getMandatory().getName());
        //ZALADUNEK
        holder.uiZaladunekKodKraj.setText(zlec.getLoading().getCountryAndPostal());
        holder.uiPobranieMiejscowosc.setText(zlec.getLoading().getCity());
        holder.uiPobranieData.setText(zlec.getLoading().getDateAndTime());
        holder.uiContentDataZaladunku.setText(zlec.getLoading().getDateAndTime2Line());
        holder.uiContentZaladunekMiasto.setText(zlec.getLoading().getCity());
        holder.uiContentZaladunekKod.setText(zlec.getLoading().getCountryAndPostal());
        holder.uiContentZaladunekNazwa.setText(zlec.getLoading().getName());
        holder.uiContentZaladunekAdres.setText(zlec.getLoading().getAdress());
        holder.uiContentZaladunekNumer.setText(zlec.getLoading().getNumber());
        //WYLADUNEK
        holder.uiWyladunekKodKraj.setText(zlec.getLanding().getCountryAndPostal());
        holder.uiRozladunekMiejscowosc.setText(zlec.getLanding().getCity());
        holder.uiRozladunekData.setText(zlec.getLanding().getDateAndTime());
        holder.uiContentDataWyladunku.setText(zlec.getLanding().getDateAndTime2Line());
        holder.uiContentWyladunekMiasto.setText(zlec.getLanding().getCity());
        holder.uiContentWyladunekKod.setText(zlec.getLanding().getCountryAndPostal());
        holder.uiContentWyladunekNazwa.setText(zlec.getLanding().getName());
        holder.uiContentWyladunekAdres.setText(zlec.getLanding().getAdress());
        holder.uiContentWyladunekNumer.setText(zlec.getLanding().getNumber());
        //TRUCK
        holder.uiContentPojazdRej.setText(zlec.getTruck().getRegistryPlate());
        holder.uiContentNaczepaRej.setText(zlec.getTruck().getSecondeRegistryPlate());
        holder.uiContentUwagi.setText(zlec.getTruck().getDescription());
        //USER DATA
        holder.uiContentZlecKontakt.setText(zlec.getPrincipal().getContactPersonFirstName());
        holder.uiContentTransKontakt.setText(zlec.getMandatory().getContactPersonFirstName());
        holder.uiContentKierowcaKontakt.setText(zlec.getTruck().getDriverFirstName());
        //USER DATA TAGS
        holder.uiLayoutZlecKontakt.setTag(zlec.getPrincipal());
        holder.uiLayoutTransKontakt.setTag(zlec.getMandatory());
        holder.uiLayoutKierowcaKontakt.setTag(zlec.getTruck());
        //USER DATA ACTIONS
        holder.uiLayoutZlecKontakt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(zlec.getPrincipal().getContactPersonName(), zlec.getPrincipal().getContactPersonPhone(), zlec.getPrincipal().getContactPersonEmail(), zlec.getPrincipal().getName());
            }
        });
        holder.uiLayoutTransKontakt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(zlec.getMandatory().getContactPersonName(), zlec.getMandatory().getContactPersonPhone(), zlec.getMandatory().getContactPersonEmail(), zlec.getMandatory().getName());
            }
        });
        holder.uiLayoutKierowcaKontakt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The driver gets empty strings for e-mail and firma: "" has no "@" and its length
                // 0 is below 2, so showDialog disables the mail and abcIdCardsFragment actions for
                // this contact.
                showDialog(zlec.getTruck().getDriverName(), zlec.getTruck().getDriverPhone(), "", "");
            }
        });
        //STATUS
        holder.uiContentStatus.setText(zlec.getStatus());
        //INNE PARAMETRY
        holder.uiContentPalety.setText(zlec.getPalCount());
        holder.uiContentKg.setText(zlec.getWeightKg());
        // The refno travels as the button's tag and is read back in the click, so the button opens
        // history for the order bound last; toString throws if refno was null. Both buttons open
        // abcKpiHistoryFragment and differ only in the second argument.
        holder.uiContentNowe.setTag(zlec.getRefno());
        holder.uiContentNowe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(abcKpiHistoryFragment.newInstance(v.getTag().toString(), "NOWE"), myContext);
            }
        });
        //INNE PARAMETRY
        holder.uiContentHistoria.setTag(zlec.getRefno());
        holder.uiContentHistoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(abcKpiHistoryFragment.newInstance(v.getTag().toString(), ""), myContext);
            }
        });
        //ACTIONS
        holder.fc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyViewHolder) viewHolder).fc.toggle(false);
            }
        });
        // A short tap only shows a hint; the copy itself happens on the long press below.
        holder.uiLayoutZal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(myContext, "Przytrzymaj aby skopiować", Toast.LENGTH_SHORT).show();
            }
        });
        holder.uiLayoutZal.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Joins name, address, city and country-with-postal text with single spaces, e.g.
                // "N", "A", "C" and "K" give "N A C K"; a null part appears as the text "null".
                String copiedTex = zlec.getLoading().getName() + " " + zlec.getLoading().getAdress() + " " + zlec.getLoading().getCity() + " " + zlec.getLoading().getCountryAndPostal();
                ClipboardManager clipboard = (ClipboardManager) myContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Dane załądunku", copiedTex);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(myContext, "Skopiowano do schowka", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        holder.uiLayoutWyl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(myContext, "Przytrzymaj aby skopiować", Toast.LENGTH_SHORT).show();
            }
        });
        holder.uiLayoutWyl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same as the loading copy above, built from getLanding() and with its own clip
                // label.
                String copiedTex = zlec.getLanding().getName() + " " + zlec.getLanding().getAdress() + " " + zlec.getLanding().getCity() + " " + zlec.getLanding().getCountryAndPostal();
                ClipboardManager clipboard = (ClipboardManager) myContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Dane wyładunku", copiedTex);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(myContext, "Skopiowano do schowka", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    /**
     * Builds a custom dialog for one contact and turns off the actions the given values cannot
     * support. All four strings must be non-null, since length and contains are called on them.
     * Every action hides the dialog after running, and the copy action is never disabled.
     */
    private void showDialog(final String name, final String phone, final String email, final String firma) {
        // Inflated without a parent because the dialog, not a view in the list, will own this
        // layout through setView.
        View alertDialogView = LayoutInflater.from(myContext).inflate(R.layout.elements_abc_kpi_dialog_action, null);
        final AlertDialog alertD = new AlertDialog.Builder(myContext).create();
        ImageView uiCall = alertDialogView.findViewById(R.id.kpiKontaktDialogActionCall);
        ImageView uiSms = alertDialogView.findViewById(R.id.kpiKontaktDialogActionSMS);
        ImageView uiMail = alertDialogView.findViewById(R.id.kpiKontaktDialogActionMail);
        ImageView uiCopy = alertDialogView.findViewById(R.id.kpiKontaktDialogActionCopy);
        ImageView uiPayu = alertDialogView.findViewById(R.id.kpiKontaktyDialogActionInni);
        TextView uiTextName = alertDialogView.findViewById(R.id.kpiKontaktDialogName);
        TextView uiTextPhone = alertDialogView.findViewById(R.id.kpiKontaktDialogNumber);
        TextView uiTextEmail = alertDialogView.findViewById(R.id.kpiKontaktDialogEmail);

        uiTextName.setText(name);
        uiTextPhone.setText(phone);
        uiTextEmail.setText(email);

        // A phone shorter than six characters, e.g. "12345", greys out and disables both call and
        // SMS, while "123456" keeps them; setEnabled(false) stops the click listeners set below
        // from firing.
        if (phone.length() < 6) {
            uiCall.setColorFilter(ContextCompat.getColor(myContext, R.color.DarkGray));
            uiSms.setColorFilter(ContextCompat.getColor(myContext, R.color.DarkGray));
            uiCall.setEnabled(false);
            uiSms.setEnabled(false);
        }

        // Only the presence of "@" is checked, so "a@" still enables mail.
        if (!email.contains("@")) {
            uiMail.setColorFilter(ContextCompat.getColor(myContext, R.color.DarkGray));
            uiMail.setEnabled(false);
        }

        // firma needs at least two characters for the abcIdCardsFragment action, which receives it
        // as its first argument.
        if (firma.length() < 2) {
            uiPayu.setColorFilter(ContextCompat.getColor(myContext, R.color.DarkGray));
            uiPayu.setEnabled(false);
        }

        uiCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed; FLAG_ACTIVITY_NEW_TASK lets the activity start even when
                // myContext is not an Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myContext.startActivity(intent);
                alertD.hide();
            }
        });

        uiSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("smsto:" + phone);
                // ACTION_SENDTO with an smsto: URI targets messaging apps, addressed to the phone.
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                // With no app able to handle the smsto intent, startActivity throws
                // ActivityNotFoundException, which is caught here.
                try {
                    myContext.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(myContext, "Brak aplikacji do obsługi", Toast.LENGTH_SHORT).show();
                }
                alertD.hide();
            }
        });

        uiMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mailto: URI with ACTION_SENDTO limits the choice to e-mail apps; when none is
                // installed, a toast is shown instead of the exception escaping.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + email));
                try {
                    myContext.startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(myContext, "Brak aplikacji do obsługi", Toast.LENGTH_SHORT).show();
                }
                alertD.hide();
            }
        });

        uiCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) myContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // For a driver, whose e-mail is empty, this copies e.g. "X Tel:600100200 E-mail:".
                ClipData clip = ClipData.newPlainText("Kontakt osobowy", name + " Tel:" + phone + " E-mail:" + email);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(myContext, "Skopiowano do schowka", Toast.LENGTH_SHORT).show();
                alertD.hide();
            }
        });

        uiPayu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through replaceFragment, so if an abcIdCardsFragment is already in the back
                // stack, that instance is shown and this new one built with firma is dropped.
                replaceFragment(abcIdCardsFragment.newInstance(firma, ""), myContext);
                alertD.hide();
            }
        });

        // setView is called before show so the custom layout is in place when the dialog is first
        // created.
        alertD.setView(alertDialogView);
        alertD.show();
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it matches whatever the caller holds
        // when RecyclerView asks.
        return mZlecenia.size();
    }

    /**
     * Uses the fragment's class name as both back-stack name and tag. popBackStackImmediate with
     * flags 0 pops everything above the newest entry of that name and returns true if anything was
     * popped; the existing instance is then shown, and toFragment with its arguments is dropped.
     * Only when nothing was popped and no fragment carries the tag is toFragment put in
     * frame_container and added to the back stack. If that class is already on top, nothing is
     * popped but the tag is found, so the screen stays unchanged. pContext must be a
     * DrawerActivity or the cast throws.
     */
    public void replaceFragment(Fragment toFragment, Context pContext) {
        String backStateName = toFragment.getClass().getName();
        FragmentManager fragmentManager = ((DrawerActivity) pContext).getSupportFragmentManager();
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped && fragmentManager.findFragmentByTag(backStateName) == null) { //fragment not in back stack, create it.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frame_container, toFragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    /**
     * Caches the child views of one cell so binding does not search the view tree each time. Ids
     * from both the folded and the unfolded layouts resolve here because onCreateViewHolder added
     * those layouts to the cell first.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView uiZleceniodawca;
        private TextView uiContentZleceniodawcaUwagi;
        private TextView uiTransport;
        private TextView uiPobranieMiejscowosc;
        private TextView uiPobranieData;
        private TextView uiRozladunekMiejscowosc;
        private TextView uiRozladunekData;
        private TextView uiZlecenie;
        private TextView uiZaladunekKodKraj;
        private TextView uiWyladunekKodKraj;
        private ImageView uiZnacznik;
        private RelativeLayout uiLayoutZal;
        private RelativeLayout uiLayoutWyl;
        private TextView uiContentWyladunekNazwa;
        private TextView uiContentWyladunekAdres;
        private TextView uiContentWyladunekNumer;
        private TextView uiContentZaladunekAdres;
        private TextView uiContentZaladunekNazwa;
        private TextView uiContentZaladunekNumer;
        private TextView uiContentZlecKontakt;
        private TextView uiContentTransKontakt;
        private TextView uiContentKierowcaKontakt;
        private LinearLayout uiLayoutZlecKontakt;
        private LinearLayout uiLayoutTransKontakt;
        private LinearLayout uiLayoutKierowcaKontakt;
        private TextView uiContentTransport;
        private TextView uiContentZleceniodawca;
        private TextView uiContentDataZaladunku;
        private TextView uiContentDataWyladunku;
        private TextView uiContentZaladunekMiasto;
        private TextView uiContentZaladunekKod;
        private TextView uiContentWyladunekMiasto;
        private TextView uiContentWyladunekKod;
        private TextView uiContentPojazdRej;
        private TextView uiContentNaczepaRej;
        private TextView uiContentUwagi;
        private TextView uiContentStatus;
        private TextView uiContentPalety;
        private TextView uiContentKg;
        private TextView uiContentDystans;
        private TextView uiContentNumer;
        private Button uiContentNowe;
        private Button uiContentHistoria;

        private FoldingCell fc;

        public MyViewHolder(View pItem) {
            super(pItem);
            uiZleceniodawca = pItem.findViewById(R.id.uiCellZleceniodawca);
            uiContentZleceniodawcaUwagi = pItem.findViewById(R.id.uiCellContentDawcaUwagi);
            uiTransport = pItem.findViewById(R.id.uiCellPrzewoznik);
            uiPobranieMiejscowosc = pItem.findViewById(R.id.uiCellZaladunekMiasto);
            uiPobranieData = pItem.findViewById(R.id.uiCellZaladunekData);
            uiRozladunekMiejscowosc = pItem.findViewById(R.id.uiCellWyladunekMiasto);
            uiRozladunekData = pItem.findViewById(R.id.uiCellWyladunekData);
            uiZlecenie = pItem.findViewById(R.id.uiCardFirma);
            uiZaladunekKodKraj = pItem.findViewById(R.id.uiCard16);
            uiWyladunekKodKraj = pItem.findViewById(R.id.uiCard15);
            uiZnacznik = pItem.findViewById(R.id.uiCellImageAttention);
            uiLayoutZal = pItem.findViewById(R.id.uiCellContentBarZaladunek);
            uiLayoutWyl = pItem.findViewById(R.id.uiCellContentBarRozladunek);
            uiContentWyladunekNazwa = pItem.findViewById(R.id.uiCellContentWyladunekNazwa);
            uiContentWyladunekAdres = pItem.findViewById(R.id.uiCellContentWyladunekAdres);
            uiContentWyladunekNumer = pItem.findViewById(R.id.uiCellContentRozladunekNumer);
            uiContentZaladunekAdres = pItem.findViewById(R.id.uiCellContentZaladunekAdres);
            uiContentZaladunekNazwa = pItem.findViewById(R.id.uiCellContentZaladunekNazwa);
            uiContentZaladunekNumer = pItem.findViewById(R.id.uiCellContentZaladunekNumer);
            uiContentZlecKontakt = pItem.findViewById(R.id.uiCellContentKontaktZleceniodawca);
            uiContentTransKontakt = pItem.findViewById(R.id.uiCellContentKontaktZleceniobiorca);
            uiContentKierowcaKontakt = pItem.findViewById(R.id.uiCellContentKontaktKierowca);
            uiLayoutZlecKontakt = pItem.findViewById(R.id.uiCellContentKontaktZlecDawca);
            uiLayoutTransKontakt = pItem.findViewById(R.id.uiCellContentKontaktZlecBior);
            uiLayoutKierowcaKontakt = pItem.findViewById(R.id.uiCellContentKontaktKier);
            uiContentTransport = pItem.findViewById(R.id.uiCellContentPrzewoznik);
            uiContentZleceniodawca = pItem.findViewById(R.id.uiCellContentZleceniodawca);
            uiContentDataZaladunku = pItem.findViewById(R.id.uiCellContentZaladunekData);
            uiContentDataWyladunku = pItem.findViewById(R.id.uiCellContentWyladunekData);
            uiContentZaladunekMiasto = pItem.findViewById(R.id.uiCellContentZaladunekMiasto);
            uiContentZaladunekKod = pItem.findViewById(R.id.uiCellContentZaladunekKod);
            uiContentWyladunekMiasto = pItem.findViewById(R.id.uiCellContentWyladunekMiasto);
            uiContentWyladunekKod = pItem.findViewById(R.id.uiCellContentWyladunekKodKraj);
            uiContentPojazdRej = pItem.findViewById(R.id.uiCellContentSamochod);
            uiContentNaczepaRej = pItem.findViewById(R.id.uiCellContentNaczepa);
            uiContentUwagi = pItem.findViewById(R.id.uiCellContentUwagi);
            uiContentStatus = pItem.findViewById(R.id.uiCellContentStatus);
            uiContentPalety = pItem.findViewById(R.id.uiCellContentPalety);
            uiContentKg = pItem.findViewById(R.id.uiCellContentKg);
            uiContentDystans = pItem.findViewById(R.id.uiCellContentDystans);
            uiContentNumer = pItem.findViewById(R.id.uiCellContentNumer);
            uiContentNowe = pItem.findViewById(R.id.uiCellContentNowe);
            uiContentHistoria = pItem.findViewById(R.id.uiCellContentHistoria);
            //FOLDING CELL
            fc = pItem.findViewById(R.id.folding_cell);
        }
    }
}
