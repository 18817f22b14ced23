/*
 * Maps 24 sound sets of 20 raw ids each, plus two sounds that belong to no set. Field setKDotN is
 * number N of set K, and the dialog item with index K - 1 selects set K. DotTest picks item 2 and
 * expects DotView.dotSounds[0] to be R.raw.n1_fr, which is set3Dot1, so dotSounds[N - 1] holds
 * number N. Sets 2 and 23 reuse the raw ids of sets 1 and 17. Adding a language takes a block of
 * 20 in this order plus an item at the same position in R.array.language, whose 24 items the test
 * counts.
 */
package i5;

import bradezo.animals.pack.R;

/**
 * Sound resources of the dot game and the word screens. Sound set k holds the number sounds 1 to 20
 * of the k-th item of R.array.language, in the same order, so DotView.soundSets row k - 1 plays
 * the language picked in DotMain's dialog.
 */
public class DotResources {
    /**
     * Lies outside the numbered sets, so the language dialog choice never changes it.
     */
    public static final int winSound = R.raw.win;
    /**
     * Also shared by every set; only the setKDotN ids change with the chosen language item.
     */
    public static final int wrongSound = R.raw.wrong;

    // english
    public static final int set1Dot1 = R.raw.n1_en, set1Dot2 = R.raw.n2_en, set1Dot3 = R.raw.n3_en, set1Dot4 = R.raw.n4_en, set1Dot5 = R.raw.n5_en;
    /**
     * Set 1, dialog item 0: after that pick, dotSounds[5] through dotSounds[9] hold these five
     * ids, numbers 6 to 10.
     */
    public static final int set1Dot6 = R.raw.n6_en, set1Dot7 = R.raw.n7_en, set1Dot8 = R.raw.n8_en, set1Dot9 = R.raw.n9_en, set1Dot10 = R.raw.n10_en;
    /**
     * Numbers 11 to 15 land at dotSounds[10] to [14]; the position in the block, not the field
     * name, decides which number a dot plays, so every set keeps this order.
     */
    public static final int set1Dot11 = R.raw.n11_en, set1Dot12 = R.raw.n12_en, set1Dot13 = R.raw.n13_en, set1Dot14 = R.raw.n14_en, set1Dot15 = R.raw.n15_en;
    /**
     * Numbers 16 to 20 fill dotSounds[15] to [19], so each set needs all twenty ids.
     */
    public static final int set1Dot16 = R.raw.n16_en, set1Dot17 = R.raw.n17_en, set1Dot18 = R.raw.n18_en, set1Dot19 = R.raw.n19_en, set1Dot20 = R.raw.n20_en;
    // english2
    public static final int set2Dot1 = R.raw.n1_en, set2Dot2 = R.raw.n2_en, set2Dot3 = R.raw.n3_en, set2Dot4 = R.raw.n4_en, set2Dot5 = R.raw.n5_en;
    /**
     * Set 2, dialog item 1, names the same _en ids as set 1, so picking item 1 plays exactly what
     * item 0 plays.
     */
    public static final int set2Dot6 = R.raw.n6_en, set2Dot7 = R.raw.n7_en, set2Dot8 = R.raw.n8_en, set2Dot9 = R.raw.n9_en, set2Dot10 = R.raw.n10_en;
    /**
     * The two sets share resource ids, so replacing an _en file changes both.
     */
    public static final int set2Dot11 = R.raw.n11_en, set2Dot12 = R.raw.n12_en, set2Dot13 = R.raw.n13_en, set2Dot14 = R.raw.n14_en, set2Dot15 = R.raw.n15_en;
    /**
     * Giving set 2 sounds of its own only means changing the ids on the right; the field names
     * stay.
     */
    public static final int set2Dot16 = R.raw.n16_en, set2Dot17 = R.raw.n17_en, set2Dot18 = R.raw.n18_en, set2Dot19 = R.raw.n19_en, set2Dot20 = R.raw.n20_en;
    // french
    public static final int set3Dot1 = R.raw.n1_fr, set3Dot2 = R.raw.n2_fr, set3Dot3 = R.raw.n3_fr, set3Dot4 = R.raw.n4_fr, set3Dot5 = R.raw.n5_fr;
    /**
     * Set 3 is dialog item 2, the item DotTest picks; the same mapping that puts set3Dot1 in
     * dotSounds[0] puts set3Dot6 in dotSounds[5].
     */
    public static final int set3Dot6 = R.raw.n6_fr, set3Dot7 = R.raw.n7_fr, set3Dot8 = R.raw.n8_fr, set3Dot9 = R.raw.n9_fr, set3Dot10 = R.raw.n10_fr;
    /**
     * Numbers 11 to 15 of item 2, at dotSounds[10] to [14].
     */
    public static final int set3Dot11 = R.raw.n11_fr, set3Dot12 = R.raw.n12_fr, set3Dot13 = R.raw.n13_fr, set3Dot14 = R.raw.n14_fr, set3Dot15 = R.raw.n15_fr;
    /**
     * DotTest expects set3Dot20's id in dotSounds[19] after item 2, so moving a field within this
     * block breaks that check.
     */
    public static final int set3Dot16 = R.raw.n16_fr, set3Dot17 = R.raw.n17_fr, set3Dot18 = R.raw.n18_fr, set3Dot19 = R.raw.n19_fr, set3Dot20 = R.raw.n20_fr;
    // italian
    public static final int set4Dot1 = R.raw.n1_it, set4Dot2 = R.raw.n2_it, set4Dot3 = R.raw.n3_it, set4Dot4 = R.raw.n4_it, set4Dot5 = R.raw.n5_it;
    /**
     * Set 4, dialog item 3: numbers 6 to 10, at dotSounds[5] to [9].
     */
    public static final int set4Dot6 = R.raw.n6_it, set4Dot7 = R.raw.n7_it, set4Dot8 = R.raw.n8_it, set4Dot9 = R.raw.n9_it, set4Dot10 = R.raw.n10_it;
    public static final int set4Dot11 = R.raw.n11_it, set4Dot12 = R.raw.n12_it, set4Dot13 = R.raw.n13_it, set4Dot14 = R.raw.n14_it, set4Dot15 = R.raw.n15_it;
    /**
     * Last five of set 4; set 5 below is item 4.
     */
    public static final int set4Dot16 = R.raw.n16_it, set4Dot17 = R.raw.n17_it, set4Dot18 = R.raw.n18_it, set4Dot19 = R.raw.n19_it, set4Dot20 = R.raw.n20_it;
    // german
    public static final int set5Dot1 = R.raw.n1_de, set5Dot2 = R.raw.n2_de, set5Dot3 = R.raw.n3_de, set5Dot4 = R.raw.n4_de, set5Dot5 = R.raw.n5_de;
    /**
     * Set 5, dialog item 4. In every block the number after Dot matches the number after n in the
     * raw id, which gives an easy check when editing: set5Dot7 is n7.
     */
    public static final int set5Dot6 = R.raw.n6_de, set5Dot7 = R.raw.n7_de, set5Dot8 = R.raw.n8_de, set5Dot9 = R.raw.n9_de, set5Dot10 = R.raw.n10_de;
    public static final int set5Dot11 = R.raw.n11_de, set5Dot12 = R.raw.n12_de, set5Dot13 = R.raw.n13_de, set5Dot14 = R.raw.n14_de, set5Dot15 = R.raw.n15_de;
    /**
     * Numbers 16 to 20 of item 4.
     */
    public static final int set5Dot16 = R.raw.n16_de, set5Dot17 = R.raw.n17_de, set5Dot18 = R.raw.n18_de, set5Dot19 = R.raw.n19_de, set5Dot20 = R.raw.n20_de;
    // spanish
    public static final int set6Dot1 = R.raw.n1_es, set6Dot2 = R.raw.n2_es, set6Dot3 = R.raw.n3_es, set6Dot4 = R.raw.n4_es, set6Dot5 = R.raw.n5_es;
    /**
     * Set 6, dialog item 5, numbers 6 to 10.
     */
    public static final int set6Dot6 = R.raw.n6_es, set6Dot7 = R.raw.n7_es, set6Dot8 = R.raw.n8_es, set6Dot9 = R.raw.n9_es, set6Dot10 = R.raw.n10_es;
    public static final int set6Dot11 = R.raw.n11_es, set6Dot12 = R.raw.n12_es, set6Dot13 = R.raw.n13_es, set6Dot14 = R.raw.n14_es, set6Dot15 = R.raw.n15_es;
    /**
     * All twenty ids of a block share one suffix; an id with another suffix would make that number
     * play from a different set's files.
     */
    public static final int set6Dot16 = R.raw.n16_es, set6Dot17 = R.raw.n17_es, set6Dot18 = R.raw.n18_es, set6Dot19 = R.raw.n19_es, set6Dot20 = R.raw.n20_es;
    // portuguese
    public static final int set7Dot1 = R.raw.n1_pt, set7Dot2 = R.raw.n2_pt, set7Dot3 = R.raw.n3_pt, set7Dot4 = R.raw.n4_pt, set7Dot5 = R.raw.n5_pt;
    /**
     * Set 7, dialog item 6: dotSounds[5] to [9] take these.
     */
    public static final int set7Dot6 = R.raw.n6_pt, set7Dot7 = R.raw.n7_pt, set7Dot8 = R.raw.n8_pt, set7Dot9 = R.raw.n9_pt, set7Dot10 = R.raw.n10_pt;
    public static final int set7Dot11 = R.raw.n11_pt, set7Dot12 = R.raw.n12_pt, set7Dot13 = R.raw.n13_pt, set7Dot14 = R.raw.n14_pt, set7Dot15 = R.raw.n15_pt;
    /**
     * Numbers 16 to 20 of item 6, at dotSounds[15] to [19].
     */
    public static final int set7Dot16 = R.raw.n16_pt, set7Dot17 = R.raw.n17_pt, set7Dot18 = R.raw.n18_pt, set7Dot19 = R.raw.n19_pt, set7Dot20 = R.raw.n20_pt;
    // russian
    public static final int set8Dot1 = R.raw.n1_ru, set8Dot2 = R.raw.n2_ru, set8Dot3 = R.raw.n3_ru, set8Dot4 = R.raw.n4_ru, set8Dot5 = R.raw.n5_ru;
    /**
     * Set 8, dialog item 7, numbers 6 to 10, each row of five counting upward.
     */
    public static final int set8Dot6 = R.raw.n6_ru, set8Dot7 = R.raw.n7_ru, set8Dot8 = R.raw.n8_ru, set8Dot9 = R.raw.n9_ru, set8Dot10 = R.raw.n10_ru;
    public static final int set8Dot11 = R.raw.n11_ru, set8Dot12 = R.raw.n12_ru, set8Dot13 = R.raw.n13_ru, set8Dot14 = R.raw.n14_ru, set8Dot15 = R.raw.n15_ru;
    /**
     * Numbers 16 to 20 of item 7.
     */
    public static final int set8Dot16 = R.raw.n16_ru, set8Dot17 = R.raw.n17_ru, set8Dot18 = R.raw.n18_ru, set8Dot19 = R.raw.n19_ru, set8Dot20 = R.raw.n20_ru;
    // dutch
    public static final int set9Dot1 = R.raw.n1_nl, set9Dot2 = R.raw.n2_nl, set9Dot3 = R.raw.n3_nl, set9Dot4 = R.raw.n4_nl, set9Dot5 = R.raw.n5_nl;
    /**
     * Set 9, dialog item 8, numbers 6 to 10.
     */
    public static final int set9Dot6 = R.raw.n6_nl, set9Dot7 = R.raw.n7_nl, set9Dot8 = R.raw.n8_nl, set9Dot9 = R.raw.n9_nl, set9Dot10 = R.raw.n10_nl;
    public static final int set9Dot11 = R.raw.n11_nl, set9Dot12 = R.raw.n12_nl, set9Dot13 = R.raw.n13_nl, set9Dot14 = R.raw.n14_nl, set9Dot15 = R.raw.n15_nl;
    /**
     * Numbers 16 to 20 of item 8, the last set with a single-digit number.
     */
    public static final int set9Dot16 = R.raw.n16_nl, set9Dot17 = R.raw.n17_nl, set9Dot18 = R.raw.n18_nl, set9Dot19 = R.raw.n19_nl, set9Dot20 = R.raw.n20_nl;
    // danish
    public static final int set10Dot1 = R.raw.n1_da, set10Dot2 = R.raw.n2_da, set10Dot3 = R.raw.n3_da, set10Dot4 = R.raw.n4_da, set10Dot5 = R.raw.n5_da;
    /**
     * Set 10, dialog item 9; with two-digit set numbers, set10Dot1 is set 10, number 1, and never
     * set 1.
     */
    public static final int set10Dot6 = R.raw.n6_da, set10Dot7 = R.raw.n7_da, set10Dot8 = R.raw.n8_da, set10Dot9 = R.raw.n9_da, set10Dot10 = R.raw.n10_da;
    public static final int set10Dot11 = R.raw.n11_da, set10Dot12 = R.raw.n12_da, set10Dot13 = R.raw.n13_da, set10Dot14 = R.raw.n14_da, set10Dot15 = R.raw.n15_da;
    /**
     * Numbers 16 to 20 of item 9, at dotSounds[15] to [19].
     */
    public static final int set10Dot16 = R.raw.n16_da, set10Dot17 = R.raw.n17_da, set10Dot18 = R.raw.n18_da, set10Dot19 = R.raw.n19_da, set10Dot20 = R.raw.n20_da;
    // finnish
    public static final int set11Dot1 = R.raw.n1_fi, set11Dot2 = R.raw.n2_fi, set11Dot3 = R.raw.n3_fi, set11Dot4 = R.raw.n4_fi, set11Dot5 = R.raw.n5_fi;
    /**
     * Set 11, dialog item 10, numbers 6 to 10.
     */
    public static final int set11Dot6 = R.raw.n6_fi, set11Dot7 = R.raw.n7_fi, set11Dot8 = R.raw.n8_fi, set11Dot9 = R.raw.n9_fi, set11Dot10 = R.raw.n10_fi;
    public static final int set11Dot11 = R.raw.n11_fi, set11Dot12 = R.raw.n12_fi, set11Dot13 = R.raw.n13_fi, set11Dot14 = R.raw.n14_fi, set11Dot15 = R.raw.n15_fi;
    /**
     * Numbers 16 to 20 of item 10.
     */
    public static final int set11Dot16 = R.raw.n16_fi, set11Dot17 = R.raw.n17_fi, set11Dot18 = R.raw.n18_fi, set11Dot19 = R.raw.n19_fi, set11Dot20 = R.raw.n20_fi;
    // hindi
    public static final int set12Dot1 = R.raw.n1_hi, set12Dot2 = R.raw.n2_hi, set12Dot3 = R.raw.n3_hi, set12Dot4 = R.raw.n4_hi, set12Dot5 = R.raw.n5_hi;
    /**
     * Set 12, dialog item 11, numbers 6 to 10.
     */
    public static final int set12Dot6 = R.raw.n6_hi, set12Dot7 = R.raw.n7_hi, set12Dot8 = R.raw.n8_hi, set12Dot9 = R.raw.n9_hi, set12Dot10 = R.raw.n10_hi;
    public static final int set12Dot11 = R.raw.n11_hi, set12Dot12 = R.raw.n12_hi, set12Dot13 = R.raw.n13_hi, set12Dot14 = R.raw.n14_hi, set12Dot15 = R.raw.n15_hi;
    /**
     * Numbers 16 to 20 of item 11.
     */
    public static final int set12Dot16 = R.raw.n16_hi, set12Dot17 = R.raw.n17_hi, set12Dot18 = R.raw.n18_hi, set12Dot19 = R.raw.n19_hi, set12Dot20 = R.raw.n20_hi;
    // japanese
    public static final int set13Dot1 = R.raw.n1_ja, set13Dot2 = R.raw.n2_ja, set13Dot3 = R.raw.n3_ja, set13Dot4 = R.raw.n4_ja, set13Dot5 = R.raw.n5_ja;
    /**
     * Set 13, dialog item 12, numbers 6 to 10.
     */
    public static final int set13Dot6 = R.raw.n6_ja, set13Dot7 = R.raw.n7_ja, set13Dot8 = R.raw.n8_ja, set13Dot9 = R.raw.n9_ja, set13Dot10 = R.raw.n10_ja;
    public static final int set13Dot11 = R.raw.n11_ja, set13Dot12 = R.raw.n12_ja, set13Dot13 = R.raw.n13_ja, set13Dot14 = R.raw.n14_ja, set13Dot15 = R.raw.n15_ja;
    /**
     * Numbers 16 to 20 of item 12.
     */
    public static final int set13Dot16 = R.raw.n16_ja, set13Dot17 = R.raw.n17_ja, set13Dot18 = R.raw.n18_ja, set13Dot19 = R.raw.n19_ja, set13Dot20 = R.raw.n20_ja;
    // korean
    public static final int set14Dot1 = R.raw.n1_ko, set14Dot2 = R.raw.n2_ko, set14Dot3 = R.raw.n3_ko, set14Dot4 = R.raw.n4_ko, set14Dot5 = R.raw.n5_ko;
    /**
     * Set 14, dialog item 13, numbers 6 to 10.
     */
    public static final int set14Dot6 = R.raw.n6_ko, set14Dot7 = R.raw.n7_ko, set14Dot8 = R.raw.n8_ko, set14Dot9 = R.raw.n9_ko, set14Dot10 = R.raw.n10_ko;
    public static final int set14Dot11 = R.raw.n11_ko, set14Dot12 = R.raw.n12_ko, set14Dot13 = R.raw.n13_ko, set14Dot14 = R.raw.n14_ko, set14Dot15 = R.raw.n15_ko;
    /**
     * Numbers 16 to 20 of item 13.
     */
    public static final int set14Dot16 = R.raw.n16_ko, set14Dot17 = R.raw.n17_ko, set14Dot18 = R.raw.n18_ko, set14Dot19 = R.raw.n19_ko, set14Dot20 = R.raw.n20_ko;
    // norwegian
    public static final int set15Dot1 = R.raw.n1_no, set15Dot2 = R.raw.n2_no, set15Dot3 = R.raw.n3_no, set15Dot4 = R.raw.n4_no, set15Dot5 = R.raw.n5_no;
    /**
     * Set 15, dialog item 14, numbers 6 to 10.
     */
    public static final int set15Dot6 = R.raw.n6_no, set15Dot7 = R.raw.n7_no, set15Dot8 = R.raw.n8_no, set15Dot9 = R.raw.n9_no, set15Dot10 = R.raw.n10_no;
    public static final int set15Dot11 = R.raw.n11_no, set15Dot12 = R.raw.n12_no, set15Dot13 = R.raw.n13_no, set15Dot14 = R.raw.n14_no, set15Dot15 = R.raw.n15_no;
    /**
     * Numbers 16 to 20 of item 14.
     */
    public static final int set15Dot16 = R.raw.n16_no, set15Dot17 = R.raw.n17_no, set15Dot18 = R.raw.n18_no, set15Dot19 = R.raw.n19_no, set15Dot20 = R.raw.n20_no;
    // swedish
    public static final int set16Dot1 = R.raw.n1_sv, set16Dot2 = R.raw.n2_sv, set16Dot3 = R.raw.n3_sv, set16Dot4 = R.raw.n4_sv, set16Dot5 = R.raw.n5_sv;
    /**
     * Set 16, dialog item 15, numbers 6 to 10.
     */
    public static final int set16Dot6 = R.raw.n6_sv, set16Dot7 = R.raw.n7_sv, set16Dot8 = R.raw.n8_sv, set16Dot9 = R.raw.n9_sv, set16Dot10 = R.raw.n10_sv;
    public static final int set16Dot11 = R.raw.n11_sv, set16Dot12 = R.raw.n12_sv, set16Dot13 = R.raw.n13_sv, set16Dot14 = R.raw.n14_sv, set16Dot15 = R.raw.n15_sv;
    /**
     * Numbers 16 to 20 of item 15.
     */
    public static final int set16Dot16 = R.raw.n16_sv, set16Dot17 = R.raw.n17_sv, set16Dot18 = R.raw.n18_sv, set16Dot19 = R.raw.n19_sv, set16Dot20 = R.raw.n20_sv;
    // chinese
    public static final int set17Dot1 = R.raw.n1_zh, set17Dot2 = R.raw.n2_zh, set17Dot3 = R.raw.n3_zh, set17Dot4 = R.raw.n4_zh, set17Dot5 = R.raw.n5_zh;
    /**
     * Set 17, dialog item 16, uses the _zh ids that set 23 also uses, so items 16 and 22 sound the
     * same.
     */
    public static final int set17Dot6 = R.raw.n6_zh, set17Dot7 = R.raw.n7_zh, set17Dot8 = R.raw.n8_zh, set17Dot9 = R.raw.n9_zh, set17Dot10 = R.raw.n10_zh;
    /**
     * Changing an _zh file changes sets 17 and 23 together.
     */
    public static final int set17Dot11 = R.raw.n11_zh, set17Dot12 = R.raw.n12_zh, set17Dot13 = R.raw.n13_zh, set17Dot14 = R.raw.n14_zh, set17Dot15 = R.raw.n15_zh;
    public static final int set17Dot16 = R.raw.n16_zh, set17Dot17 = R.raw.n17_zh, set17Dot18 = R.raw.n18_zh, set17Dot19 = R.raw.n19_zh, set17Dot20 = R.raw.n20_zh;
    // arabic
    public static final int set18Dot1 = R.raw.n1_ar, set18Dot2 = R.raw.n2_ar, set18Dot3 = R.raw.n3_ar, set18Dot4 = R.raw.n4_ar, set18Dot5 = R.raw.n5_ar;
    /**
     * Set 18, dialog item 17, numbers 6 to 10.
     */
    public static final int set18Dot6 = R.raw.n6_ar, set18Dot7 = R.raw.n7_ar, set18Dot8 = R.raw.n8_ar, set18Dot9 = R.raw.n9_ar, set18Dot10 = R.raw.n10_ar;
    public static final int set18Dot11 = R.raw.n11_ar, set18Dot12 = R.raw.n12_ar, set18Dot13 = R.raw.n13_ar, set18Dot14 = R.raw.n14_ar, set18Dot15 = R.raw.n15_ar;
    /**
     * Numbers 16 to 20 of item 17.
     */
    public static final int set18Dot16 = R.raw.n16_ar, set18Dot17 = R.raw.n17_ar, set18Dot18 = R.raw.n18_ar, set18Dot19 = R.raw.n19_ar, set18Dot20 = R.raw.n20_ar;
    // turkish
    public static final int set19Dot1 = R.raw.n1_tr, set19Dot2 = R.raw.n2_tr, set19Dot3 = R.raw.n3_tr, set19Dot4 = R.raw.n4_tr, set19Dot5 = R.raw.n5_tr;
    /**
     * Set 19, dialog item 18, numbers 6 to 10.
     */
    public static final int set19Dot6 = R.raw.n6_tr, set19Dot7 = R.raw.n7_tr, set19Dot8 = R.raw.n8_tr, set19Dot9 = R.raw.n9_tr, set19Dot10 = R.raw.n10_tr;
    public static final int set19Dot11 = R.raw.n11_tr, set19Dot12 = R.raw.n12_tr, set19Dot13 = R.raw.n13_tr, set19Dot14 = R.raw.n14_tr, set19Dot15 = R.raw.n15_tr;
    /**
     * Numbers 16 to 20 of item 18.
     */
    public static final int set19Dot16 = R.raw.n16_tr, set19Dot17 = R.raw.n17_tr, set19Dot18 = R.raw.n18_tr, set19Dot19 = R.raw.n19_tr, set19Dot20 = R.raw.n20_tr;
    // polish
    public static final int set20Dot1 = R.raw.n1_pl, set20Dot2 = R.raw.n2_pl, set20Dot3 = R.raw.n3_pl, set20Dot4 = R.raw.n4_pl, set20Dot5 = R.raw.n5_pl;
    /**
     * Set 20, dialog item 19, numbers 6 to 10.
     */
    public static final int set20Dot6 = R.raw.n6_pl, set20Dot7 = R.raw.n7_pl, set20Dot8 = R.raw.n8_pl, set20Dot9 = R.raw.n9_pl, set20Dot10 = R.raw.n10_pl;
    public static final int set20Dot11 = R.raw.n11_pl, set20Dot12 = R.raw.n12_pl, set20Dot13 = R.raw.n13_pl, set20Dot14 = R.raw.n14_pl, set20Dot15 = R.raw.n15_pl;
    /**
     * Numbers 16 to 20 of item 19.
     */
    public static final int set20Dot16 = R.raw.n16_pl, set20Dot17 = R.raw.n17_pl, set20Dot18 = R.raw.n18_pl, set20Dot19 = R.raw.n19_pl, set20Dot20 = R.raw.n20_pl;
    // bulgarian
    public static final int set21Dot1 = R.raw.n1_bg, set21Dot2 = R.raw.n2_bg, set21Dot3 = R.raw.n3_bg, set21Dot4 = R.raw.n4_bg, set21Dot5 = R.raw.n5_bg;
    /**
     * Set 21, dialog item 20, numbers 6 to 10.
     */
    public static final int set21Dot6 = R.raw.n6_bg, set21Dot7 = R.raw.n7_bg, set21Dot8 = R.raw.n8_bg, set21Dot9 = R.raw.n9_bg, set21Dot10 = R.raw.n10_bg;
    public static final int set21Dot11 = R.raw.n11_bg, set21Dot12 = R.raw.n12_bg, set21Dot13 = R.raw.n13_bg, set21Dot14 = R.raw.n14_bg, set21Dot15 = R.raw.n15_bg;
    /**
     * Numbers 16 to 20 of item 20.
     */
    public static final int set21Dot16 = R.raw.n16_bg, set21Dot17 = R.raw.n17_bg, set21Dot18 = R.raw.n18_bg, set21Dot19 = R.raw.n19_bg, set21Dot20 = R.raw.n20_bg;
    // czech
    public static final int set22Dot1 = R.raw.n1_cz, set22Dot2 = R.raw.n2_cz, set22Dot3 = R.raw.n3_cz, set22Dot4 = R.raw.n4_cz, set22Dot5 = R.raw.n5_cz;
    /**
     * Set 22, dialog item 21, numbers 6 to 10; its raw ids end in _cz.
     */
    public static final int set22Dot6 = R.raw.n6_cz, set22Dot7 = R.raw.n7_cz, set22Dot8 = R.raw.n8_cz, set22Dot9 = R.raw.n9_cz, set22Dot10 = R.raw.n10_cz;
    public static final int set22Dot11 = R.raw.n11_cz, set22Dot12 = R.raw.n12_cz, set22Dot13 = R.raw.n13_cz, set22Dot14 = R.raw.n14_cz, set22Dot15 = R.raw.n15_cz;
    /**
     * Numbers 16 to 20 of item 21.
     */
    public static final int set22Dot16 = R.raw.n16_cz, set22Dot17 = R.raw.n17_cz, set22Dot18 = R.raw.n18_cz, set22Dot19 = R.raw.n19_cz, set22Dot20 = R.raw.n20_cz;
    // chinesesim
    public static final int set23Dot1 = R.raw.n1_zh, set23Dot2 = R.raw.n2_zh, set23Dot3 = R.raw.n3_zh, set23Dot4 = R.raw.n4_zh, set23Dot5 = R.raw.n5_zh;
    /**
     * Set 23, dialog item 22, repeats set 17's ids one for one; numbers 6 to 10 here.
     */
    public static final int set23Dot6 = R.raw.n6_zh, set23Dot7 = R.raw.n7_zh, set23Dot8 = R.raw.n8_zh, set23Dot9 = R.raw.n9_zh, set23Dot10 = R.raw.n10_zh;
    public static final int set23Dot11 = R.raw.n11_zh, set23Dot12 = R.raw.n12_zh, set23Dot13 = R.raw.n13_zh, set23Dot14 = R.raw.n14_zh, set23Dot15 = R.raw.n15_zh;
    /**
     * Numbers 16 to 20, the same ids as set17Dot16 to set17Dot20.
     */
    public static final int set23Dot16 = R.raw.n16_zh, set23Dot17 = R.raw.n17_zh, set23Dot18 = R.raw.n18_zh, set23Dot19 = R.raw.n19_zh, set23Dot20 = R.raw.n20_zh;
    // chinesetra
    public static final int set24Dot1 = R.raw.n1_tzs, set24Dot2 = R.raw.n2_tzs, set24Dot3 = R.raw.n3_tzs, set24Dot4 = R.raw.n4_tzs, set24Dot5 = R.raw.n5_tzs;
    /**
     * Set 24, the last, is dialog item 23; DotTest picks it and expects set24Dot7 in dotSounds[6],
     * number 7 at index 6.
     */
    public static final int set24Dot6 = R.raw.n6_tzs, set24Dot7 = R.raw.n7_tzs, set24Dot8 = R.raw.n8_tzs, set24Dot9 = R.raw.n9_tzs, set24Dot10 = R.raw.n10_tzs;
    /**
     * Numbers 11 to 15 of item 23.
     */
    public static final int set24Dot11 = R.raw.n11_tzs, set24Dot12 = R.raw.n12_tzs, set24Dot13 = R.raw.n13_tzs, set24Dot14 = R.raw.n14_tzs, set24Dot15 = R.raw.n15_tzs;
    /**
     * Closes the 24th block, matching the 24 dialog items; a 25th set would need a 25th item in
     * R.array.language.
     */
    public static final int set24Dot16 = R.raw.n16_tzs, set24Dot17 = R.raw.n17_tzs, set24Dot18 = R.raw.n18_tzs, set24Dot19 = R.raw.n19_tzs, set24Dot20 = R.raw.n20_tzs;
}
