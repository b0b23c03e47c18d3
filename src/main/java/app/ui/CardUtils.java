/*
 * Maps a card number to display resources by its first six digits. getCardLogo, getCardResources
 * and getCardName check the same ten prefixes in the same order, and each falls back to a default
 * when none match. getCardLogo trims the number first but the other two do not, so a number with
 * leading spaces gets a default resource or name from them. A null number throws
 * NullPointerException in all three.
 */
package app.ui;

import java.util.ArrayList;

import ke.co.hfgroup.android.R;
import androidx.fragment.app.Fragment;

public class CardUtils extends Fragment {
    /**
     * Returns a drawable id. Both 418087 and 418088 give quick_serve, and an unmatched number
     * gives kcb_card, because the final else overwrites the initial value.
     */
    public static int getCardLogo(String cardNumber){
        int cardImage = R.drawable.quick_serve;

            // Because the number is trimmed before startsWith, " 524634..." still matches
            // nakumatt_global.
            if (cardNumber.trim().startsWith("524634")) {

                cardImage = R.drawable.nakumatt_global;
            } else if (cardNumber.trim().startsWith("418087")) {

                cardImage = R.drawable.quick_serve;
            } else if (cardNumber.trim().startsWith("418088")) {

                cardImage = R.drawable.quick_serve;
            } else if (cardNumber.trim().startsWith("424313")) {

                cardImage = R.drawable.mecash_prepaid;
            } else if (cardNumber.trim().startsWith("424315")) {

                cardImage = R.drawable.adv_visa_gold;
            } else if (cardNumber.trim().startsWith("462064")) {

                cardImage = R.drawable.adv_visa_platinum;
            } else if (cardNumber.trim().startsWith("417482")) {

                cardImage = R.drawable.credit_classic;
            } else if (cardNumber.trim().startsWith("426339")) {

                cardImage = R.drawable.credit_gold;
            } else if (cardNumber.trim().startsWith("462063")) {

                cardImage = R.drawable.credit_platinum;
            } else if (cardNumber.trim().startsWith("517335")) {

                    cardImage = R.drawable.pepea;
                }else{
            cardImage = R.drawable.kcb_card;
            }
        return cardImage;
    }

    /**
     * Returns exactly three ids in a fixed order: card image drawable, statement drawable, then
     * color. Every branch adds all three, so callers can index 0, 1 and 2. For example, a number
     * starting 517335 gives card_image_2, statement_2 and card_color_2.
     */
    public static ArrayList<Integer> getCardResources(String cardNumber){
        ArrayList<Integer> resources=new ArrayList<>();

        if (cardNumber.startsWith("524634")) {
            resources.add(R.drawable.card_image_3);
            resources.add(R.drawable.statement_3);
            resources.add(R.color.card_color_3);
        } else if (cardNumber.startsWith("418087")) {
            resources.add(R.drawable.card_image_1);
            resources.add(R.drawable.statement_1);
            resources.add(R.color.client_default_color);
        } else if (cardNumber.startsWith("418088")) {
            resources.add(R.drawable.card_image_1);
            resources.add(R.drawable.statement_1);
            resources.add(R.color.client_default_color);
        } else {
            // The nested else/if blocks check the remaining prefixes in the same order that
            // getCardLogo uses.
            if (cardNumber.startsWith("424313")) {
                resources.add(R.drawable.card_image_1);
                resources.add(R.drawable.statement_1);
                resources.add(R.color.client_default_color);
            }else {
                if (cardNumber.startsWith("424315")) {
                    resources.add(R.drawable.card_image_7);
                    resources.add(R.drawable.statement_7);
                    resources.add(R.color.card_color_7);
                }
                else {
                    if (cardNumber.startsWith("462064")) {
                        resources.add(R.drawable.card_image_8);
                        resources.add(R.drawable.statement_8);
                        resources.add(R.color.card_color_8);
                    } else {
                        if (cardNumber.startsWith("417482")) {
                            resources.add(R.drawable.card_image_4);
                            resources.add(R.drawable.statement_4);
                            resources.add(R.color.card_color_4);
                        } else {
                            if (cardNumber.startsWith("426339")) {
                                resources.add(R.drawable.card_image_5);
                                resources.add(R.drawable.statement_5);
                                resources.add(R.color.card_color_5);
                            } else {
                                if (cardNumber.startsWith("462063")) {
                                    resources.add(R.drawable.card_image_6);
                                    resources.add(R.drawable.statement_6);
                                    resources.add(R.color.card_color_6);
                                } else {
                                    if (cardNumber.startsWith("517335")) {
                                        resources.add(R.drawable.card_image_2);
                                        resources.add(R.drawable.statement_2);
                                        resources.add(R.color.card_color_2);
                                    } else{
                                        resources.add(R.drawable.card_image_1);
                                        resources.add(R.drawable.statement_1);
                                        resources.add(R.color.client_default_color);
                                    }
                                }
                            }
                        }


                    }
                }
            }
            }

        return resources;
    }
    /**
     * Returns a display name, or "CARD" when no prefix matches. For example, "426339..." gives
     * "GOLD CREDIT CARD".
     */
    public static String getCardName(String ccn){
        String name="CARD";
        if (ccn.startsWith("524634")) {
            name="NAKUMATT GLOBAL";
        } else if (ccn.startsWith("418087")) {
            name="QUICK SERVE CARD";
        } else if (ccn.startsWith("418088")) {
            name="QUICK SERVER CARD";
        } else if (ccn.startsWith("424313")) {
            name="MECASH CARD";
        } else if (ccn.startsWith("424315")) {
            name="GOLD ADVANTAGE CARD";
        } else if (ccn.startsWith("462064")) {
            name="PLATINUM ADVANTAGE CARD";
        } else if (ccn.startsWith("417482")) {
            name="CLASSIC CREDIT CARD";
        } else if (ccn.startsWith("426339")) {
            name="GOLD CREDIT CARD";
        } else if (ccn.startsWith("462063")) {
            name="PLATINUM CREDIT CARD";
        } else if (ccn.startsWith("517335")) {
            name="PEPEA CARD";

        }
        return name;
    }
}
