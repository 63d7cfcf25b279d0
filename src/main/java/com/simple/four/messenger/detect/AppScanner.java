/*
 * Finds which packages from a fixed list of messaging app package names are installed and delivers
 * them to a callback as ChatAppBean objects. scanInstalled runs the checks on a new background
 * thread and builds each bean through ChatAppBean.fromPackage. It then posts one Runnable to
 * handler, so the callback runs on the thread that created this scanner. Install checks go through
 * the shared InstallChecker, which asks the PackageManager about each name, and the context is
 * held only weakly during the scan.
 */
package com.simple.four.messenger.detect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.simple.four.messenger.bean.ChatAppBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public final class AppScanner implements AppScanListener {
    /**
     * 已知通讯类application列表
     */
    private static final String[] KNOWN_MESSENGERS = new String[]{
            "com.google.android.apps.fireball",//飞球
            "im.allo",//Google 的 Allo
            "com.google.android.apps.tachyon",//duo
            "om.glidetalk.glideapp",//glide
            "com.android.mms",
            "com.android.email",
            "com.android.sms",
            "com.sec.chaton",
            "com.google.android.gm",
            "com.jb.gosms",
            "com.jb.gosms.aemoji",
            "com.jb.gosmspro.theme.go",
            "com.jb.gosms.plugin.gochat",

            "com.google.android.talk",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.google.android.apps.messaging",
            "com.whatsapp",
            "com.aleskovacic.messenger",
            "org.telegram.messenger",
            "com.snapchat.android",
            "com.woow.talk",
            "com.bsb.hike",
            "com.imo.android.imoim",
            "com.kakao.talk",
            "jp.naver.line.android",
            "com.yahoo.mobile.client.android.im",
            "com.nimbuzz",
            "kik.android",
            "com.instanza.baba",
            "com.sgiggle.production",
            "com.icq.mobile.client",
            "ru.mail",
            "org.telegram.messenger.erick",
            "com.bbm",
            "com.skype.raider",
            "com.viber.voip",
            "com.tencent.mm",
            "com.igg.android.linkmessenger",
            "com.calea.echo",
            "org.thoughtcrime.securesms",
            "com.truecaller.messenger",
            "ironroad.vms",
            "org.telegram.plus",
            "com.xiaomi.channel",
            "org.kontalk",
            "com.gmessenger.gmessenger",
            "com.invi.android",
            "org.getgemsmessenger.app",
            "com.halici.pyramid",
            "com.smartvia.match_chn",
            "ms.blabber.messenger",
            "de.shapeservices.impluslite",
            "com.clipdis.clipdisformessenger",
            "com.vapc.squre",
            "com.upwork.android",
            "dev.de.dpag.simsme",
            "com.path.paperboy",
            "im.fsn.messenger",
            "com.ansa.messenger",
            "com.reelmessenger",
            "com.turkcell.bip",
            "kr.co.tictocplus",
            "com.learnanything.classmessenger",
            "com.keechat.client",
            "com.appredeem.smugchat",
            "ch.threema.app",
            "com.invi.messenger",

            "com.viettel.mocha.app",
            "com.vipole.client",
            "com.zohib.android",
            "org.apache.android.xmpp",
            "com.me.xapp.product.xface",
            "com.hipchat",
            "com.getflow.messengeree",
            "com.fourtalk.im",
            "com.abewy.android.apps.klyph.messenger",
            "com.liquable.nemo",
            "sg.bigo",
            "lifeisbetteron.com",
            "com.jott.android.jottmessenger",
            "com.unearby.sayhi",
            "com.myyearbook.m",
            "com.jnj.mocospace.android",
            "net.lovoo.android",
            "com.badoo.mobile",
            "com.voyager.babble",



            "im.dasher",
            "com.gowiper.android",
            "com.moez.QKSMS",
            "com.hejjo.app",
            "com.omtech.uandme",
            "com.cyberlink.U",
            "ru.st1ng.vk",
            "com.chikka.gero",
            "com.textmeinc.textme",
            "free.text.sms",
            "com.mplusapp",
            "com.palringo.android",
            "co.inbox.messenger",
            "com.glidetalk.glideapp",
            "com.rounds.android",
            "com.catfiz",
            "air.com.bilye.b_messenger_lite",
            "com.voxofon",
            "com.oovoo",
            "com.tuenti.messenger",
            "com.litebig.messenger",
            "mic.messenger.im",
            "com.rokoroku.lolmessengerv2",
            "com.azarlive.android",
            "com.beetalk",
            "com.minus.android",
            "com.chopchat.mobile",
            "com.tencent.mobileqqi",
            "com.alibaba.android.rimet",
            "com.hellochat.android",
            "com.tencent.tim"
    };
    /**
     * Single shared instance: the private constructor stops outside code from creating others, and
     * the checker holds no state.
     */
    public static final InstallChecker installChecker = new InstallChecker();

    public static final class InstallChecker {
        private InstallChecker() {
        }

        /**
         * false ： 未安装 \n
         * true ： 已安装
         */

        public final boolean isInstalled(Context context, String packageName) {
            // packageInfo stays null when the lookup throws, so any exception, including
            // NameNotFoundException for an absent package, reads as not installed.
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return packageInfo != null;
        }
    }
    /**
     * 新开一个Handler来
     * 进行线程的切换
     */
    private final Handler handler = new Handler();

    /**
     * handler was created with the no-argument constructor, so it is bound to the Looper of the
     * thread that constructed this scanner. Constructing the scanner on the main thread makes the
     * callback run there, while constructing it on a thread without a Looper throws. Each call
     * starts its own thread, so two overlapping scans deliver two separate lists.
     */
    public void scanInstalled(Context context, final ResultCallback callback) {
        // Only a weak reference reaches the worker, so the scan does not keep the context alive.
        // Once the context is collected, the remaining names are skipped and the callback still
        // receives the partial list.
        final WeakReference<Context> weakReference = new WeakReference<>(context);
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                // A fresh list is made for each scan, and only this worker fills it before it is
                // handed over.
                final LinkedList<ChatAppBean> list = new LinkedList<>();
                // Names are checked in array order, so the result keeps that order; for example,
                // if only the 3rd and 10th names are installed, the list holds those two, with the
                // 3rd first.
                for (String packageName : KNOWN_MESSENGERS) {
                    Context context = weakReference.get();
                    // Each hit is looked up twice: once here to test installation, and again in
                    // fromPackage to load the label and icon. A package removed between the two
                    // lookups still yields a bean, with null label, icon and package name.
                    if (context != null && installChecker.isInstalled(context, packageName)) {
                        list.add(ChatAppBean.fromPackage(context, packageName));
                    }
                }
                //切换到主线程
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Posted once, after the last check, so the worker no longer adds to
                        // the list the main thread reads.
                        callback.onResult(list);
                    }
                });

            }
        })).start();


    }



}
