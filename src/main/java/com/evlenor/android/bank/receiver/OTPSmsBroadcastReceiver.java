/*
 * Handles SMS Retriever broadcasts and routes a bank message's code to the right part of the same
 * app. It runs only when the retrieval status is SUCCESS. It strips the "<#>" prefix and the
 * trailing app hash, then checks the text against a fixed, ordered list of phrases and keyword
 * pairs. When a branch matches, it sends a new broadcast limited to this app's own package,
 * carrying either an activation reference or an authorization code. Messages that match no branch,
 * including PIN notifications, are not forwarded.
 */
package com.evlenor.android.bank.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.activation.ActivationInfo;
import app.activation.ActivationParser;
import app.log.UiHelper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class OTPSmsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the SMS Retriever action is handled; any other action leaves the method without
        // doing anything.
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

            String message ="";
            String tag = ">>>>>>> Google OTP ::::: ";
            message = ">>>>>>> Google OTP status::::: "+status;
            // Only the SUCCESS status code has a case. Any other status, such as a timeout,
            // matches nothing and the method ends.
            switch(status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    String messageString = "";
                    // Get SMS message contents
                   messageString = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    UiHelper.logConcat(tag,messageString);
                    if (messageString != null) {
                        // The SMS Retriever format begins a message with "<#>" and ends it with an
                        // 11-character app hash, and substring(3, length - 11) removes both. For
                        // example, "<#> code 12 " followed by an 11-character hash has length 23;
                        // substring(3, 12) keeps " code 12 ", which trims to "code 12".
                        if(messageString.trim().startsWith("<#>"))
                            messageString = messageString.substring(3, messageString.length() - 11);

                        messageString = messageString.trim();
                        message = " --> Passede 1: "+messageString;
                        // Branches are tested top to bottom and only the first match runs. A
                        // message that fits several patterns therefore goes to the earliest one,
                        // which puts the activation reference ahead of the broader
                        // Authorization/code test.
                        if (messageString.contains("HF Whizz App activation reference:") || messageString.contains("HF Whizz App activation reference:")) {
                                String code = ActivationParser.parseName(messageString);
                                // Sends the parsed activation code as a broadcast. setPackage
                                // limits delivery to receivers in this app's package, and the
                                // extras tag the broadcast with HFMSISDN "HFC" and HFACTION 1.
                                Intent i = new Intent("HFActMessage.intent.MAIN");

                                i.putExtra("HFMSISDN", "HFC");
                                i.putExtra("HFACTCODE", code);
                                i.putExtra("HFACTION", 1);
                                i.setPackage(context.getPackageName());
                                context.sendBroadcast(i);


                                message = "number: "+"HFC"+"; message:>>>>>>>>>>>>>>>>>>>>>>>> message>>>>ACT>>>" + code;
                        }
                        else if (messageString.contains("You have initiated a request to activate your HF Account. Authorization code:")) {
                            // For this message the target action comes from ActivationParser,
                            // together with the code, rather than from the keyword table below.
                            ActivationInfo info = ActivationParser.parseActivation(messageString);
                            Intent i = new Intent(info.action);

                            i.putExtra("HFSVCAUTHCODE", info.code);
                            i.setPackage(context.getPackageName());
                            context.sendBroadcast(i);
                        }

                        else if (messageString.contains("Welcome to HF Mobile Banking. Your secret PIN is")) {
                            // PIN notifications are not forwarded
                        }

                        else if (messageString.contains("Authorization") || messageString.contains("code")) 
                        {
                            // Splits on single spaces and takes the last token as the code. For
                            // example, "Authorization code to transfer funds: 482913" yields
                            // "482913" and, through the funds transfer test, goes to HFFtMessage.
                            // Any punctuation attached to the last word stays part of the code.
                            String[] parts = messageString.split(" ");
                            String code = parts[parts.length-1].trim();// the code is the last word of the message
                            Intent i;
                            String action = "";

                            // The keyword tests are case-sensitive substring checks, and the first
                            // hit wins. A message such as "mVisa payment to merchant" stops here,
                            // even though the later pay/merchant pair would also match, because
                            // "payment" contains "pay". Several different topics end up on the
                            // same action.
                            if (((messageString.contains("mVisa")) && (messageString.contains("payment")))
                                    || ((messageString.contains("mVisa")) && (messageString.contains("cash out"))))
                            { //mVisa payment or cash out
                                action ="HFMvisaPayMessage.intent.MAIN";
                            }
                            else if (messageString.contains("mVisa") && messageString.contains("send"))
                            { //MVisa Send Money
                                action ="HFMvisaSendMessage.intent.MAIN";
                            }
                            else if (messageString.contains("pay") && messageString.contains("merchant"))
                            { //Merchant payment
                                action ="HFBpsMessage.intent.MAIN";
                            }
                            else if (messageString.contains("load") && messageString.contains("card"))
                            { //Load Cash
                                action ="HFCardLCashMessage.intent.MAIN";
                            }
                            else if (messageString.contains("transfer") && (messageString.contains("funds")|| messageString.contains("EFT") || messageString.contains("RTGS")|| messageString.contains("SWIFT")|| messageString.contains("bank")))
                            { //Funds Transfer
                                action ="HFFtMessage.intent.MAIN";
                            }
                            else if ((messageString.contains("transfer") && messageString.contains("MPESA"))
                                    || (messageString.contains("transfer") && messageString.contains("mobile")) || (messageString.contains("transfer") && messageString.contains("MTN")))
                            { //Mobile money transfer
                                action ="HFMpsMessage.intent.MAIN";
                            }
                            else if (messageString.contains("airtime") && messageString.contains("top-up"))
                            { //Airtime top-up
                                action ="HFAirtMessage.intent.MAIN";
                            }
                            else if (messageString.contains("security") && messageString.contains("questions"))
                            { //Setup Security Questions
                                action ="HFSetSecurityMessage.intent.MAIN";
                            }
                            else if (messageString.contains("RRA") && messageString.contains("pay"))
                            { //Pay RRA
                                action ="HFRraMessage.intent.MAIN";
                            }
                            else if (messageString.contains("pay") && messageString.contains("fees"))
                            { //Fees payment
                                action ="HFLkaroMessage.intent.MAIN";
                            }
                            else if (messageString.contains("receive") && messageString.contains("Western Union"))
                            { //Receive WU
                                action ="HFWuMessage.intent.MAIN";
                            }
                            else if (messageString.contains("change") && messageString.contains("pin"))
                            { //Change PIN
                                action ="HFPcpMessage.intent.MAIN";
                            }
                            else if (messageString.contains("open account"))
                            { //Open Account
                                action ="HFOpenAccMessage.intent.MAIN";
                            }
                            else if (messageString.contains("redeem") && messageString.contains("airtime"))
                            { //Redeem Airtime
                                // Redeeming airtime reuses the top-up action assigned earlier.
                                action ="HFAirtMessage.intent.MAIN";
                            }
                            else if (messageString.contains("redeem") && messageString.contains("bill"))
                            { //Bill redemption
                                // Bill redemption shares its action with merchant payment and the
                                // M-PESA float, Pay Bill and buy goods case.
                                action ="HFBpsMessage.intent.MAIN";
                            }
                            else if (messageString.contains("check") && messageString.contains("balance"))
                            { //Check Balance
                                action ="HFBalenqMessage.intent.MAIN";
                            }
                            else if (messageString.contains("loan") && messageString.contains("request"))
                            { //Loan Request
                                action ="HFMlrqMessage.intent.MAIN";
                            }
                            else if (messageString.contains("loan") && messageString.contains("repayment"))
                            { //Loan Payment
                                action ="HFMlrpMessage.intent.MAIN";
                            }
                            else if (messageString.contains("M-PESA") && messageString.contains("withdrawal"))
                            { //Cash Withdrawal
                                action ="HFAbwMessage.intent.MAIN";
                            }
                            else if (messageString.contains("M-PESA") && messageString.contains("float")
                                    || messageString.contains("M-PESA") && messageString.contains("Pay Bill")
                                    || messageString.contains("M-PESA") && messageString.contains("buy goods"))
                            { //M-PESA float, Pay Bill, buy goods
                                // Because && binds tighter than ||, this condition is three
                                // separate M-PESA pairs, and any one of them selects this action.
                                action ="HFBpsMessage.intent.MAIN";
                            }
                            else if (messageString.contains("withdraw") && messageString.contains("agent")
                                    || messageString.contains("withdrawal") && messageString.contains("ATM"))
                            { //Cash Withdrawal
                                // Agent and ATM withdrawals reach the same action as M-PESA
                                // withdrawal. They come later only because of the order of the
                                // tests.
                                action ="HFAbwMessage.intent.MAIN";
                            }
                            else if (messageString.contains("redeem") && messageString.contains("points for"))
                            { //Redeem Points
                                action ="HFLredeemMessage.intent.MAIN";
                            }
                            else if (messageString.contains("Fx") && messageString.contains("buy")
                                    || messageString.contains("Fx") && messageString.contains("sell")
                                    || messageString.contains("create") && messageString.contains("forex"))
                            { //Create Forex
                                // This is the last keyword test. A message that contains
                                // "Authorization" or "code" but none of the pairs above leaves
                                // action empty.
                                action ="HFForexMessage.intent.MAIN";
                            }

                            UiHelper.logConcat(">>>>>>>>>>>>action ",action);
                            // action is only ever assigned string literals, so it is still the
                            // empty literal when no pair matched. In that case nothing is sent and
                            // the code is dropped.
                            if(action != "")
                            {
                                i = new Intent(action);
                                i.putExtra("HFSVCAUTHCODE", code);
                                i.setPackage(context.getPackageName());
                                context.sendBroadcast(i);
                            }

                        }
                    }
                  break;
            }
        }
    }

}
