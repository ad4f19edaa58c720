/*
 * Shows a list of AbcIdCard contacts as cards in a RecyclerView and turns three rows of each card
 * into actions: the mobile and landline rows open the dialer, and the email row opens a mail app.
 * onCreateViewHolder inflates the card layout and wraps it in MyViewHolder. onBindViewHolder fills
 * the texts and stores each row's target number or address as that row's view tag. The click
 * listeners read the tag at tap time. The item count and the bound data both come from the list
 * passed to the constructor.
 */
package com.daldanix.android.studiosystem.Helpers.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.daldanix.android.studiosystem.Helpers.Classes.ABC.AbcIdCard;
import com.daldanix.android.studiosystem.R;

import java.util.ArrayList;

public class AbcCardAdapter extends  RecyclerView.Adapter {

/**
 * The constructor overwrites this initial empty list with the caller's list, so the adapter reads
 * the caller's list itself and not a copy.
 */
private ArrayList<AbcIdCard> mKontakty = new ArrayList<>();
private RecyclerView mRecyclerView;
/**
 * Used to start the dial and email activities from the click listeners.
 */
private Context myContext;
    public AbcCardAdapter(ArrayList<AbcIdCard> pKontakty, RecyclerView pRecyclerView, Context context) {
        mKontakty = pKontakty;
        mRecyclerView = pRecyclerView;
        myContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Tworzenie nowego obiektu ViewHolder (nowa pozycja w RV
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.elements_abc_id_card, viewGroup,false);
        // onBindViewHolder casts every holder to MyViewHolder, which relies on this method being
        // the only source of holders.
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Position i indexes straight into mKontakty, so it must stay below getItemCount(). The
        // shown texts join the parts with spaces, but the tags join them differently: a landline
        // with prefix "+48", number "221234567" and extension "15" shows "+48 221234567 15" but is
        // tagged "+48221234567 15".
        AbcIdCard abcKontakt = mKontakty.get(i);
            ((MyViewHolder) viewHolder).uiTextFirma.setText(abcKontakt.getcFirma());
            ((MyViewHolder) viewHolder).uiTextImieNazwisko.setText(abcKontakt.getcImie()+" "+abcKontakt.getcNazwisko());
            ((MyViewHolder) viewHolder).uiTextDzial.setText(abcKontakt.getcDzial());
            ((MyViewHolder) viewHolder).uiTextStanowisko.setText(abcKontakt.getcStanowisko());
            ((MyViewHolder) viewHolder).uiTextTelefonKom.setText(abcKontakt.getcTelefonKomKier()+" "+abcKontakt.getcTelefonKom());
            ((MyViewHolder) viewHolder).uiTextTelefonStacj.setText(abcKontakt.getcTelefonKier()+" "+abcKontakt.getcTelefon()+" "+abcKontakt.getcTelefonWew());
            ((MyViewHolder) viewHolder).uiTextEmail.setText(abcKontakt.getcEmail());
            ((MyViewHolder) viewHolder).uiTextJezyki.setText(abcKontakt.getcJezyki());

            ((MyViewHolder) viewHolder).uiLayoutKom.setTag(abcKontakt.getcTelefonKomKier()+abcKontakt.getcTelefonKom());
            ((MyViewHolder) viewHolder).uiLayoutStacj.setTag(abcKontakt.getcTelefonKier()+abcKontakt.getcTelefon()+" "+abcKontakt.getcTelefonWew());
            ((MyViewHolder) viewHolder).uiLayoutEmail.setTag(abcKontakt.getcEmail());

            ((MyViewHolder) viewHolder).uiLayoutKom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read from the tag when the row is tapped, not captured at bind
                    // time. A recycled card therefore dials the contact it currently shows.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag().toString()));
                    // FLAG_ACTIVITY_NEW_TASK lets the dialer start even when myContext is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myContext.startActivity(intent);
                }
            });

            ((MyViewHolder) viewHolder).uiLayoutStacj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tag keeps the space and extension, so they are passed into the tel: URI
                    // as they are.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag().toString()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myContext.startActivity(intent);
                }
            });

            ((MyViewHolder) viewHolder).uiLayoutEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle email
                    // addresses.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"+v.getTag().toString()));
                    try {
                        myContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no installed app accepts the intent, a short toast is shown instead
                        // of the app crashing.
                        Toast.makeText(myContext, "Brak aplikacji do obsługi", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    }

    @Override
    public int getItemCount() {
        // Reads the live size of the shared list.
        return mKontakty.size();
    }

    /**
     * Looks up every child view once per inflated card, so rebinding a recycled card does no
     * findViewById calls.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView uiTextFirma;
        private TextView uiTextImieNazwisko;
        private TextView uiTextDzial;
        private TextView uiTextStanowisko;
        private TextView uiTextTelefonKom;
        private TextView uiTextTelefonStacj;
        private TextView uiTextEmail;
        private TextView uiTextJezyki;
        private RelativeLayout uiLayoutKom;
        private RelativeLayout uiLayoutStacj;
        private RelativeLayout uiLayoutEmail;
        public MyViewHolder(View pItem) {
            super(pItem);
            uiTextFirma = pItem.findViewById(R.id.uiCardFirma);
            uiTextImieNazwisko = pItem.findViewById(R.id.uiCardImieNazwisko);
            uiTextDzial = pItem.findViewById(R.id.uiCardDzial);
            uiTextStanowisko = pItem.findViewById(R.id.uiCardStanowisko);
            // The id is used exactly as it is declared in the layout resources.
            uiTextTelefonKom= pItem.findViewById(R.id.uiCardTelLom);
            uiTextTelefonStacj = pItem.findViewById(R.id.uiCardTelStac);
            uiTextEmail = pItem.findViewById(R.id.uiCardEmail);
            uiTextJezyki= pItem.findViewById(R.id.uiCardJezyki);
            uiLayoutKom = pItem.findViewById(R.id.uiCardClickKom);
            uiLayoutStacj = pItem.findViewById(R.id.uiCardClickStacj);
            uiLayoutEmail = pItem.findViewById(R.id.uiCardClickEmail);
        }
    }
}
