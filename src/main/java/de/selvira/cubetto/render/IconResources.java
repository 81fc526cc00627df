/*
 * Turns an icon name into a Bitmap for drawing. A static table, filled once when the class loads,
 * maps PNG file names to drawable resource ids from DrawableIds. Every createIcon overload
 * delegates to the six-argument form. That form takes the name from the localizable's "icon"
 * information, or else from the given iconName, and returns null when neither gives one. A name
 * ending in "png" is looked up in the table, loaded as a drawable (for a given density when one
 * above zero is passed) and turned into a Bitmap. Any other name goes to ShapeSymbolRenderer,
 * together with x and y.
 */
package de.selvira.cubetto.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.selvira.cubetto.drawables.DrawableIds;
import de.selvira.cubetto.editor.ThemeUtils;
import de.selvira.cubetto.e3.Localizable;

import java.util.HashMap;

/**
 * A static class for holding the icon resources IDs.
 */
public class IconResources {

	/**
	 * Keys are matched whole and case-sensitively by HashMap.get, so "financeeuro.png" finds
	 * nothing and createIcon returns null for it. Values are resource ids for
	 * Resources.getDrawable and getDrawableForDensity. The field is public, static and not final,
	 * so other code can read the table or put more entries into it. createIcon sees such entries
	 * on its next lookup, because it reads this same map each time.
	 */
	public static HashMap<String, Integer> iconResourceIds = new HashMap<String, Integer>();

	static {
		// Runs once when the class is initialised, so the table is full before any createIcon call
		// can read it. Each put pairs a file name with a DrawableIds constant; adding an icon
		// needs a constant there and a put here. A key must end in "png" to be looked up at all,
		// because createIcon sends any other name to the symbol renderer. If a key were put twice,
		// HashMap would keep the later id. Example: "BulletBusiness2Man.png" maps to
		// business_two_man, with the digit moved and spelled out.
		iconResourceIds.put("BulletBusiness2Man.png", DrawableIds.business_two_man);
		iconResourceIds.put("BulletBusiness3Man.png", DrawableIds.business_three_man);
		iconResourceIds.put("BulletBusiness3ManCircle.png", DrawableIds.business_three_man_circle);
		iconResourceIds.put("BulletBusinessAnnotation.png", DrawableIds.business_annotation);
		iconResourceIds.put("BulletBusinessArrowHead.png", DrawableIds.business_arrow_head);
		iconResourceIds.put("BulletBusinessBuildings.png", DrawableIds.business_buildings);
		iconResourceIds.put("BulletBusinessCancel.png", DrawableIds.business_cancel);
		iconResourceIds.put("BulletBusinessCheck.png", DrawableIds.business_check);
		iconResourceIds.put("BulletBusinessCircle.png", DrawableIds.business_circle);
		iconResourceIds.put("BulletBusinessClock.png", DrawableIds.business_clock);
		iconResourceIds.put("BulletBusinessCogs.png", DrawableIds.business_cogs);
		iconResourceIds.put("BulletBusinessContract.png", DrawableIds.business_contract);
		iconResourceIds.put("BulletBusinessEngineer.png", DrawableIds.business_engineer);
		iconResourceIds.put("BulletBusinessEngineers.png", DrawableIds.business_engineers);
		iconResourceIds.put("BulletBusinessFile.png", DrawableIds.business_file);
		iconResourceIds.put("BulletBusinessFlag.png", DrawableIds.business_flag);
		iconResourceIds.put("BulletBusinessHand.png", DrawableIds.business_hand);
		// A trailing digit in a key is spelled out in the constant name: "BulletBusinessHand2.png"
		// maps to business_hand_two. For the keys in this block, the leading word "Bullet" does
		// not appear in the constant names either.
		iconResourceIds.put("BulletBusinessHand2.png", DrawableIds.business_hand_two);
		iconResourceIds.put("BulletBusinessHierarchie2.png", DrawableIds.business_hierarchie_two);
		iconResourceIds.put("BulletBusinessHierarchy.png", DrawableIds.business_hierarchy);
		iconResourceIds.put("BulletBusinessIdea.png", DrawableIds.business_idea);
		iconResourceIds.put("BulletBusinessLetter.png", DrawableIds.business_letter);
		iconResourceIds.put("BulletBusinessMan.png", DrawableIds.business_man);
		iconResourceIds.put("BulletBusinessNN.png", DrawableIds.business_nn);
		iconResourceIds.put("BulletBusinessPresentation.png", DrawableIds.business_presentation);
		iconResourceIds.put("BulletBusinessRaise.png", DrawableIds.business_raise);
		iconResourceIds.put("BulletBusinessSpeaker.png", DrawableIds.business_speaker);
		iconResourceIds.put("BulletBusinessSpeaker2.png", DrawableIds.business_speaker_two);
		iconResourceIds.put("BulletBusinessSpy.png", DrawableIds.business_spy);
		iconResourceIds.put("BulletBusinessSpyMan.png", DrawableIds.business_spy_man);
		iconResourceIds.put("BulletBusinessStructure.png", DrawableIds.business_structure);
		iconResourceIds.put("BulletBusinessStructure2.png", DrawableIds.business_structure_two);
		iconResourceIds.put("BulletBusinessStructure3.png", DrawableIds.business_structure_three);
		iconResourceIds.put("BulletBusinessStructure4.png", DrawableIds.business_structure_four);
		iconResourceIds.put("BulletBusinessStructure5.png", DrawableIds.business_structure_five);
		iconResourceIds.put("BulletBusinessSwitchMan.png", DrawableIds.business_switch_man);
		iconResourceIds.put("BulletBusinessTeam.png", DrawableIds.business_team);
		iconResourceIds.put("BulletBusinessTeam2.png", DrawableIds.business_team_two);
		iconResourceIds.put("BulletBusinessUp.png", DrawableIds.business_up);
		iconResourceIds.put("BulletBusinessUp2.png", DrawableIds.business_up_two);
		iconResourceIds.put("BulletBusinessWorld.png", DrawableIds.business_world);
		// The Communication keys follow the same scheme. The key is the file name with ".png", and
		// the constant is mostly the same words in lower case joined by underscores, as
		// "CommunicationHeadSet.png" maps to communication_head_set.
		iconResourceIds.put("CommunicationAdresses.png", DrawableIds.communication_adresses);
		iconResourceIds.put("CommunicationChat.png", DrawableIds.communication_chat);
		iconResourceIds.put("CommunicationChat2.png", DrawableIds.communication_chat_two);
		iconResourceIds.put("CommunicationCloud.png", DrawableIds.communication_cloud);
		iconResourceIds.put("CommunicationDevices.png", DrawableIds.communication_devices);
		iconResourceIds.put("CommunicationDevices2.png", DrawableIds.communication_devices_two);
		iconResourceIds.put("CommunicationDownload.png", DrawableIds.communication_download);
		iconResourceIds.put("CommunicationHeadSet.png", DrawableIds.communication_head_set);
		iconResourceIds.put("CommunicationHi.png", DrawableIds.communication_hi);
		iconResourceIds.put("CommunicationInputOutput.png", DrawableIds.communication_input_output);
		iconResourceIds.put("CommunicationLetter.png", DrawableIds.communication_letter);
		iconResourceIds.put("CommunicationMail.png", DrawableIds.communication_mail);
		iconResourceIds.put("CommunicationMailImportant.png", DrawableIds.communication_mail_important);
		iconResourceIds.put("CommunicationMessage.png", DrawableIds.communication_message);
		iconResourceIds.put("CommunicationMicrophone.png", DrawableIds.communication_microphone);
		iconResourceIds.put("CommunicationMicrophone2.png", DrawableIds.communication_microphone_two);
		iconResourceIds.put("CommunicationMinus.png", DrawableIds.communication_minus);
		iconResourceIds.put("CommunicationNews.png", DrawableIds.communication_news);
		iconResourceIds.put("CommunicationPair.png", DrawableIds.communication_pair);
		iconResourceIds.put("CommunicationPhoneCall.png", DrawableIds.communication_phone_call);
		iconResourceIds.put("CommunicationPhoneIncoming.png", DrawableIds.communication_phone_incoming);
		iconResourceIds.put("CommunicationPhoneOutgoing.png", DrawableIds.communication_phone_outgoing);
		iconResourceIds.put("CommunicationPlus.png", DrawableIds.communication_plus);
		iconResourceIds.put("CommunicationPlus2.png", DrawableIds.communication_plus_two);
		iconResourceIds.put("CommunicationRadio.png", DrawableIds.communication_radio);
		iconResourceIds.put("CommunicationRing.png", DrawableIds.communication_ring);
		iconResourceIds.put("CommunicationSatelliteDish.png", DrawableIds.communication_satellite_dish);
		iconResourceIds.put("CommunicationSearch.png", DrawableIds.communication_search);
		iconResourceIds.put("CommunicationSelection.png", DrawableIds.communication_selection);
		iconResourceIds.put("CommunicationSetup.png", DrawableIds.communication_setup);
		iconResourceIds.put("CommunicationSetup2.png", DrawableIds.communication_setup_two);
		iconResourceIds.put("CommunicationSignal.png", DrawableIds.communication_signal);
		iconResourceIds.put("CommunicationSignalStrength.png", DrawableIds.communication_signal_strength);
		iconResourceIds.put("CommunicationTalk.png", DrawableIds.communication_talk);
		iconResourceIds.put("CommunicationTelephone.png", DrawableIds.communication_telephone);
		iconResourceIds.put("CommunicationTelepone.png", DrawableIds.communication_telepone);
		iconResourceIds.put("CommunicationTransmissionTower.png", DrawableIds.communication_transmission_tower);
		iconResourceIds.put("CommunicationTwitter.png", DrawableIds.communication_twitter);
		iconResourceIds.put("CommunicationUpload.png", DrawableIds.communication_upload);
		iconResourceIds.put("CommunicationWebsite.png", DrawableIds.communication_website);
		iconResourceIds.put("CommunicationWorld.png", DrawableIds.communication_world);
		// The Finance keys map to finance_ constants. Example: createIcon(ctx, 0, 0, null,
		// "FinanceEuro.png") skips the localizable, finds finance_euro, loads that drawable at the
		// default density and returns it as a Bitmap; x and y play no part on this path.
		iconResourceIds.put("FinanceAuction.png", DrawableIds.finance_auction);
		iconResourceIds.put("FinanceBalance.png", DrawableIds.finance_balance);
		iconResourceIds.put("FinanceBank.png", DrawableIds.finance_bank);
		iconResourceIds.put("FinanceCalculator.png", DrawableIds.finance_calculator);
		iconResourceIds.put("FinanceCar.png", DrawableIds.finance_car);
		iconResourceIds.put("FinanceCase.png", DrawableIds.finance_case);
		iconResourceIds.put("FinanceCase2.png", DrawableIds.finance_case_two);
		iconResourceIds.put("FinanceCheck.png", DrawableIds.finance_check);
		iconResourceIds.put("FinanceContract.png", DrawableIds.finance_contract);
		iconResourceIds.put("FinanceCreditCard.png", DrawableIds.finance_credit_card);
		iconResourceIds.put("FinanceDiamond.png", DrawableIds.finance_diamond);
		iconResourceIds.put("FinanceDolarHierarchy.png", DrawableIds.finance_dolar_hierarchy);
		iconResourceIds.put("FinanceDollar.png", DrawableIds.finance_dollar);
		iconResourceIds.put("FinanceDollarCircle.png", DrawableIds.finance_dollar_circle);
		iconResourceIds.put("FinanceDollarDrop2.png", DrawableIds.finance_dollar_drop_two);
		iconResourceIds.put("FinanceDollarFlower.png", DrawableIds.finance_dollar_flower);
		iconResourceIds.put("FinanceDollarHead.png", DrawableIds.finance_dollar_head);
		iconResourceIds.put("FinanceDollarLock.png", DrawableIds.finance_dollar_lock);
		iconResourceIds.put("FinanceDollarRaise2.png", DrawableIds.finance_dollar_raise_two);
		iconResourceIds.put("FinanceDollarUnlock.png", DrawableIds.finance_dollar_unlock);
		iconResourceIds.put("FinanceEuro.png", DrawableIds.finance_euro);
		iconResourceIds.put("FinanceExchangeDrop.png", DrawableIds.finance_exchange_drop);
		iconResourceIds.put("FinanceExchangeRaise.png", DrawableIds.finance_exchange_raise);
		iconResourceIds.put("FinanceFeather.png", DrawableIds.finance_feather);
		iconResourceIds.put("FinanceGold.png", DrawableIds.finance_gold);
		iconResourceIds.put("FinanceGulden.png", DrawableIds.finance_gulden);
		iconResourceIds.put("FinanceHandDollar.png", DrawableIds.finance_hand_dollar);
		iconResourceIds.put("FinanceHongkongDollar.png", DrawableIds.finance_hongkong_dollar);
		iconResourceIds.put("FinancePercantageDrop.png", DrawableIds.finance_percantage_drop);
		iconResourceIds.put("FinancePercentage.png", DrawableIds.finance_percentage);
		iconResourceIds.put("FinancePercentageRaise.png", DrawableIds.finance_percentage_raise);
		iconResourceIds.put("FinancePiggyBank.png", DrawableIds.finance_piggy_bank);
		iconResourceIds.put("FinancePound.png", DrawableIds.finance_pound);
		iconResourceIds.put("FinanceSack.png", DrawableIds.finance_sack);
		iconResourceIds.put("FinanceSafe.png", DrawableIds.finance_safe);
		iconResourceIds.put("FinanceYen.png", DrawableIds.finance_yen);
		// A key can start its name with a digit: "Logistics3Parcels.png" maps to
		// logistics_three_parcels. Callers must pass the key with the digit, because
		// "LogisticsThreeParcels.png" is not in the table and createIcon would return null for it.
		iconResourceIds.put("Logistics3Parcels.png", DrawableIds.logistics_three_parcels);
		iconResourceIds.put("LogisticsAirplane.png", DrawableIds.logistics_airplane);
		iconResourceIds.put("LogisticsAirplane2.png", DrawableIds.logistics_airplane_two);
		iconResourceIds.put("LogisticsBag.png", DrawableIds.logistics_bag);
		iconResourceIds.put("LogisticsBoxes.png", DrawableIds.logistics_boxes);
		iconResourceIds.put("LogisticsCalendar.png", DrawableIds.logistics_calendar);
		iconResourceIds.put("LogisticsCar.png", DrawableIds.logistics_car);
		iconResourceIds.put("LogisticsCheck.png", DrawableIds.logistics_check);
		iconResourceIds.put("LogisticsCran.png", DrawableIds.logistics_cran);
		iconResourceIds.put("LogisticsCran2.png", DrawableIds.logistics_cran_two);
		iconResourceIds.put("LogisticsCrossroads.png", DrawableIds.logistics_crossroads);
		iconResourceIds.put("LogisticsDirections.png", DrawableIds.logistics_directions);
		iconResourceIds.put("LogisticsFactory.png", DrawableIds.logistics_factory);
		iconResourceIds.put("LogisticsForklift.png", DrawableIds.logistics_forklift);
		iconResourceIds.put("LogisticsGlass.png", DrawableIds.logistics_glass);
		iconResourceIds.put("LogisticsHall.png", DrawableIds.logistics_hall);
		iconResourceIds.put("LogisticsHook.png", DrawableIds.logistics_hook);
		iconResourceIds.put("LogisticsInterface.png", DrawableIds.logistics_interface);
		iconResourceIds.put("LogisticsLock.png", DrawableIds.logistics_lock);
		iconResourceIds.put("LogisticsOperator.png", DrawableIds.logistics_operator);
		iconResourceIds.put("LogisticsParcel.png", DrawableIds.logistics_parcel);
		iconResourceIds.put("LogisticsParcels.png", DrawableIds.logistics_parcels);
		iconResourceIds.put("LogisticsPin.png", DrawableIds.logistics_pin);
		iconResourceIds.put("LogisticsReturn.png", DrawableIds.logistics_return);
		iconResourceIds.put("LogisticsScanner.png", DrawableIds.logistics_scanner);
		iconResourceIds.put("LogisticsShip.png", DrawableIds.logistics_ship);
		iconResourceIds.put("LogisticsStar.png", DrawableIds.logistics_star);
		iconResourceIds.put("LogisticsSwitch.png", DrawableIds.logistics_switch);
		iconResourceIds.put("LogisticsSwitch2.png", DrawableIds.logistics_switch_two);
		iconResourceIds.put("LogisticsTime.png", DrawableIds.logistics_time);
		iconResourceIds.put("LogisticsTop.png", DrawableIds.logistics_top);
		iconResourceIds.put("LogisticsTrain.png", DrawableIds.logistics_train);
		iconResourceIds.put("LogisticsTrolly.png", DrawableIds.logistics_trolly);
		iconResourceIds.put("LogisticsTrolly2.png", DrawableIds.logistics_trolly_two);
		iconResourceIds.put("LogisticsTruck.png", DrawableIds.logistics_truck);
		iconResourceIds.put("LogisticsTruck2.png", DrawableIds.logistics_truck_two);
		iconResourceIds.put("LogisticsUmbrella.png", DrawableIds.logistics_umbrella);
		iconResourceIds.put("LogisticsWaypoint.png", DrawableIds.logistics_waypoint);
		iconResourceIds.put("LogisticsWeight.png", DrawableIds.logistics_weight);
		iconResourceIds.put("LogisticsWeight2.png", DrawableIds.logistics_weight_two);
		// Numbers with more than one digit are spelled out as words in the constant, so
		// "Marketing24Hours.png" maps to marketing_twenty_four_hours. The key itself keeps the
		// digits.
		iconResourceIds.put("Marketing10Percent.png", DrawableIds.marketing_ten_percent);
		iconResourceIds.put("Marketing20Percent.png", DrawableIds.marketing_twenty_percent);
		iconResourceIds.put("Marketing24Hours.png", DrawableIds.marketing_twenty_four_hours);
		iconResourceIds.put("Marketing50Percent.png", DrawableIds.marketing_fifty_percent);
		iconResourceIds.put("MarketingBasket.png", DrawableIds.marketing_basket);
		iconResourceIds.put("MarketingBasketIn.png", DrawableIds.marketing_basket_in);
		iconResourceIds.put("MarketingBasketOut.png", DrawableIds.marketing_basket_out);
		iconResourceIds.put("MarketingBooth.png", DrawableIds.marketing_booth);
		iconResourceIds.put("MarketingCertificate.png", DrawableIds.marketing_certificate);
		iconResourceIds.put("MarketingCreditCard.png", DrawableIds.marketing_credit_card);
		iconResourceIds.put("MarketingCut.png", DrawableIds.marketing_cut);
		iconResourceIds.put("MarketingDelivery.png", DrawableIds.marketing_delivery);
		iconResourceIds.put("MarketingDown.png", DrawableIds.marketing_down);
		iconResourceIds.put("MarketingFile.png", DrawableIds.marketing_file);
		iconResourceIds.put("MarketingFileMinus.png", DrawableIds.marketing_file_minus);
		iconResourceIds.put("MarketingFilePlus.png", DrawableIds.marketing_file_plus);
		iconResourceIds.put("MarketingFlyer.png", DrawableIds.marketing_flyer);
		iconResourceIds.put("MarketingGift.png", DrawableIds.marketing_gift);
		iconResourceIds.put("MarketingHierarchy.png", DrawableIds.marketing_hierarchy);
		iconResourceIds.put("MarketingMagic.png", DrawableIds.marketing_magic);
		iconResourceIds.put("MarketingMan.png", DrawableIds.marketing_man);
		iconResourceIds.put("MarketingMessage.png", DrawableIds.marketing_message);
		iconResourceIds.put("MarketingNetwork.png", DrawableIds.marketing_network);
		iconResourceIds.put("MarketingPercentage.png", DrawableIds.marketing_percentage);
		iconResourceIds.put("MarketingPercentage2.png", DrawableIds.marketing_percentage_two);
		iconResourceIds.put("MarketingPoint.png", DrawableIds.marketing_point);
		iconResourceIds.put("MarketingRaise.png", DrawableIds.marketing_raise);
		iconResourceIds.put("MarketingRaise2.png", DrawableIds.marketing_raise_two);
		iconResourceIds.put("MarketingShirt.png", DrawableIds.marketing_shirt);
		iconResourceIds.put("MarketingShoe.png", DrawableIds.marketing_shoe);
		iconResourceIds.put("MarketingShop.png", DrawableIds.marketing_shop);
		iconResourceIds.put("MarketingSpeaker.png", DrawableIds.marketing_speaker);
		iconResourceIds.put("MarketingStars.png", DrawableIds.marketing_stars);
		iconResourceIds.put("MarketingTable.png", DrawableIds.marketing_table);
		iconResourceIds.put("MarketingTag.png", DrawableIds.marketing_tag);
		iconResourceIds.put("MarketingTag2.png", DrawableIds.marketing_tag_two);
		iconResourceIds.put("MarketingTarget.png", DrawableIds.marketing_target);
		iconResourceIds.put("MarketingTarget2.png", DrawableIds.marketing_target_two);
		// A run of capitals in a key becomes lower case in the constant, so "MarketingTV.png" maps
		// to marketing_tv. Callers must still pass the key with that exact capitalisation, since
		// the lookup is case-sensitive.
		iconResourceIds.put("MarketingTV.png", DrawableIds.marketing_tv);
		iconResourceIds.put("MarketingUp.png", DrawableIds.marketing_up);
		// The Networking keys map to networking_ constants in the same way, for example
		// "NetworkingHDD.png" to networking_hdd. As everywhere in this table, the key string, not
		// the constant name, is what callers pass.
		iconResourceIds.put("NetworkingAlert.png", DrawableIds.networking_alert);
		iconResourceIds.put("NetworkingBug.png", DrawableIds.networking_bug);
		iconResourceIds.put("NetworkingCable.png", DrawableIds.networking_cable);
		iconResourceIds.put("NetworkingChain.png", DrawableIds.networking_chain);
		iconResourceIds.put("NetworkingChart.png", DrawableIds.networking_chart);
		iconResourceIds.put("NetworkingChip.png", DrawableIds.networking_chip);
		iconResourceIds.put("NetworkingClasses.png", DrawableIds.networking_classes);
		iconResourceIds.put("NetworkingClick.png", DrawableIds.networking_click);
		iconResourceIds.put("NetworkingCloud.png", DrawableIds.networking_cloud);
		iconResourceIds.put("NetworkingCPU.png", DrawableIds.networking_cpu);
		iconResourceIds.put("NetworkingData.png", DrawableIds.networking_data);
		iconResourceIds.put("NetworkingDesktop.png", DrawableIds.networking_desktop);
		iconResourceIds.put("NetworkingEncryption.png", DrawableIds.networking_encryption);
		iconResourceIds.put("NetworkingError.png", DrawableIds.networking_error);
		iconResourceIds.put("NetworkingHDD.png", DrawableIds.networking_hdd);
		iconResourceIds.put("NetworkingHeadphone.png", DrawableIds.networking_headphone);
		iconResourceIds.put("NetworkingImac.png", DrawableIds.networking_imac);
		iconResourceIds.put("NetworkingIpad.png", DrawableIds.networking_ipad);
		iconResourceIds.put("NetworkingKey.png", DrawableIds.networking_key);
		iconResourceIds.put("NetworkingKeyboard.png", DrawableIds.networking_keyboard);
		iconResourceIds.put("NetworkingLaptop.png", DrawableIds.networking_laptop);
		iconResourceIds.put("NetworkingMacbook.png", DrawableIds.networking_macbook);
		iconResourceIds.put("NetworkingMast.png", DrawableIds.networking_mast);
		iconResourceIds.put("NetworkingMasts.png", DrawableIds.networking_masts);
		iconResourceIds.put("NetworkingMobile.png", DrawableIds.networking_mobile);
		iconResourceIds.put("NetworkingMouse.png", DrawableIds.networking_mouse);
		iconResourceIds.put("NetworkingNet.png", DrawableIds.networking_net);
		iconResourceIds.put("NetworkingNode.png", DrawableIds.networking_node);
		iconResourceIds.put("NetworkingPC.png", DrawableIds.networking_pc);
		iconResourceIds.put("NetworkingPerson.png", DrawableIds.networking_person);
		iconResourceIds.put("NetworkingPlug.png", DrawableIds.networking_plug);
		iconResourceIds.put("NetworkingPowerButton.png", DrawableIds.networking_powerbutton);
		iconResourceIds.put("NetworkingPrinter.png", DrawableIds.networking_printer);
		iconResourceIds.put("NetworkingRouter.png", DrawableIds.networking_router);
		iconResourceIds.put("NetworkingSetup.png", DrawableIds.networking_setup);
		iconResourceIds.put("NetworkingSpeaker.png", DrawableIds.networking_speaker);
		iconResourceIds.put("NetworkingStamp.png", DrawableIds.networking_stamp);
		iconResourceIds.put("NetworkingStorage.png", DrawableIds.networking_storage);
		iconResourceIds.put("NetworkingStructure.png", DrawableIds.networking_structure);
		iconResourceIds.put("NetworkingTablet.png", DrawableIds.networking_tablet);
		iconResourceIds.put("NetworkingTag.png", DrawableIds.networking_tag);
		iconResourceIds.put("NetworkingTV.png", DrawableIds.networking_tv);
		iconResourceIds.put("NetworkingUnidirectional.png", DrawableIds.networking_unidirectional);
		iconResourceIds.put("NetworkingVirus.png", DrawableIds.networking_virus);
		iconResourceIds.put("NetworkingWall.png", DrawableIds.networking_wall);
		iconResourceIds.put("NetworkingWindow.png", DrawableIds.networking_window);
		iconResourceIds.put("NetworkingWorld.png", DrawableIds.networking_world);
		// Four colour variants follow, blue, green, orange and red, each under its own key.
		// createIcon has no colour parameter, so a caller picks the colour only by the key it
		// passes.
		iconResourceIds.put("ObjectGlossBlue.png", DrawableIds.object_gloss_blue);
		iconResourceIds.put("ObjectGlossGreen.png", DrawableIds.object_gloss_green);
		iconResourceIds.put("ObjectGlossOrange.png", DrawableIds.object_gloss_orange);
		iconResourceIds.put("ObjectGlossRed.png", DrawableIds.object_gloss_red);		

		iconResourceIds.put("DecissionGlossBlue.png", DrawableIds.decission_gloss_blue);
		iconResourceIds.put("DecissionGlossGreen.png", DrawableIds.decission_gloss_green);
		iconResourceIds.put("DecissionGlossOrange.png", DrawableIds.decission_gloss_orange);
		iconResourceIds.put("DecissionGlossRed.png", DrawableIds.decission_gloss_red);
		
		// The same four colours again, each resolving to its own process_gloss_ resource, separate
		// from the object and decision entries above.
		iconResourceIds.put("ProcessGlossBlue.png", DrawableIds.process_gloss_blue);
		iconResourceIds.put("ProcessGlossGreen.png", DrawableIds.process_gloss_green);
		iconResourceIds.put("ProcessGlossOrange.png", DrawableIds.process_gloss_orange);
		iconResourceIds.put("ProcessGlossRed.png", DrawableIds.process_gloss_red);
		
		// The keys write "RealEstate" as one word while the constants split it into real_estate_.
		// For example, "RealEstateClipBoard.png" maps to real_estate_clip_board.
		iconResourceIds.put("RealEstateBed.png", DrawableIds.real_estate_bed);
		iconResourceIds.put("RealEstateBuilding.png", DrawableIds.real_estate_building);
		iconResourceIds.put("RealEstateBuildings.png", DrawableIds.real_estate_buildings);
		iconResourceIds.put("RealEstateCheck.png", DrawableIds.real_estate_check);
		iconResourceIds.put("RealEstateClipBoard.png", DrawableIds.real_estate_clip_board);
		iconResourceIds.put("RealEstateCogs.png", DrawableIds.real_estate_cogs);
		iconResourceIds.put("RealEstateContract.png", DrawableIds.real_estate_contract);
		iconResourceIds.put("RealEstateCoordinates.png", DrawableIds.real_estate_coordinates);
		iconResourceIds.put("RealEstateDocument.png", DrawableIds.real_estate_document);
		iconResourceIds.put("RealEstateDoor.png", DrawableIds.real_estate_door);
		iconResourceIds.put("RealEstateFence.png", DrawableIds.real_estate_fence);
		iconResourceIds.put("RealEstateFinance.png", DrawableIds.real_estate_finance);
		iconResourceIds.put("RealEstateFundament.png", DrawableIds.real_estate_fundament);
		iconResourceIds.put("RealEstateHammer.png", DrawableIds.real_estate_hammer);
		iconResourceIds.put("RealEstateHandBuilding.png", DrawableIds.real_estate_hand_building);
		iconResourceIds.put("RealEstateHead.png", DrawableIds.real_estate_head);
		iconResourceIds.put("RealEstateHouseBuilding.png", DrawableIds.real_estate_house_building);
		iconResourceIds.put("RealEstateKey.png", DrawableIds.real_estate_key);
		iconResourceIds.put("RealEstateKeys.png", DrawableIds.real_estate_keys);
		iconResourceIds.put("RealEstateLaptop.png", DrawableIds.real_estate_laptop);
		iconResourceIds.put("RealEstateMan.png", DrawableIds.real_estate_man);
		iconResourceIds.put("RealEstateManBuildings.png", DrawableIds.real_estate_man_buildings);
		iconResourceIds.put("RealEstateParcel.png", DrawableIds.real_estate_parcel);
		iconResourceIds.put("RealEstatePin.png", DrawableIds.real_estate_pin);
		iconResourceIds.put("RealEstatePriceTag.png", DrawableIds.real_estate_price_tag);
		iconResourceIds.put("RealEstateProfile.png", DrawableIds.real_estate_profile);
		iconResourceIds.put("RealEstateRent.png", DrawableIds.real_estate_rent);
		iconResourceIds.put("RealEstateRoad.png", DrawableIds.real_estate_road);
		iconResourceIds.put("RealEstateRuler.png", DrawableIds.real_estate_ruler);
		iconResourceIds.put("RealEstateSale.png", DrawableIds.real_estate_sale);
		iconResourceIds.put("RealEstateSearch.png", DrawableIds.real_estate_search);
		iconResourceIds.put("RealEstateShopping.png", DrawableIds.real_estate_shopping);
		iconResourceIds.put("RealEstateShower.png", DrawableIds.real_estate_shower);
		iconResourceIds.put("RealEstateTablet.png", DrawableIds.real_estate_tablet);
		iconResourceIds.put("RealEstateToilet.png", DrawableIds.real_estate_toilet);
		iconResourceIds.put("RealEstateTower.png", DrawableIds.real_estate_tower);
		iconResourceIds.put("RealEstateTown.png", DrawableIds.real_estate_town);
		iconResourceIds.put("RealEstateTruck.png", DrawableIds.real_estate_truck);
		iconResourceIds.put("RealEstateWall.png", DrawableIds.real_estate_wall);
		iconResourceIds.put("RealEstateWindow.png", DrawableIds.real_estate_window);
		
		// The Sketch keys map to sketch_ constants, and trailing digits are spelled out as before:
		// "SketchSpy7.png" maps to sketch_spy_seven.
		iconResourceIds.put("SketchAgreement.png", DrawableIds.sketch_agreement);
		iconResourceIds.put("SketchArrowHead.png", DrawableIds.sketch_arrow_head);
		iconResourceIds.put("SketchBalance.png", DrawableIds.sketch_balance);
		iconResourceIds.put("SketchBalance2.png", DrawableIds.sketch_balance_two);
		iconResourceIds.put("SketchBank.png", DrawableIds.sketch_bank);
		iconResourceIds.put("SketchBasket.png", DrawableIds.sketch_basket);
		iconResourceIds.put("SketchBeamer.png", DrawableIds.sketch_beamer);
		iconResourceIds.put("SketchBord.png", DrawableIds.sketch_bord);
		iconResourceIds.put("SketchBord2.png", DrawableIds.sketch_bord_two);
		iconResourceIds.put("SketchBord3.png", DrawableIds.sketch_bord_three);
		iconResourceIds.put("SketchBords.png", DrawableIds.sketch_bords);
		iconResourceIds.put("SketchCabinet.png", DrawableIds.sketch_cabinet);
		iconResourceIds.put("SketchCalender.png", DrawableIds.sketch_calender);
		iconResourceIds.put("SketchCard.png", DrawableIds.sketch_card);
		iconResourceIds.put("SketchCard2.png", DrawableIds.sketch_card_two);
		iconResourceIds.put("SketchCareer.png", DrawableIds.sketch_career);
		iconResourceIds.put("SketchCase.png", DrawableIds.sketch_case);
		iconResourceIds.put("SketchCertificate.png", DrawableIds.sketch_certificate);
		iconResourceIds.put("SketchChair.png", DrawableIds.sketch_chair);
		iconResourceIds.put("SketchChart.png", DrawableIds.sketch_chart);
		iconResourceIds.put("SketchChart2.png", DrawableIds.sketch_chart_two);
		iconResourceIds.put("SketchChart3.png", DrawableIds.sketch_chart_three);
		iconResourceIds.put("SketchChecklist.png", DrawableIds.sketch_checklist);
		iconResourceIds.put("SketchChip.png", DrawableIds.sketch_chip);
		iconResourceIds.put("SketchClock.png", DrawableIds.sketch_clock);
		iconResourceIds.put("SketchClock2.png", DrawableIds.sketch_clock_two);
		iconResourceIds.put("SketchCommunication.png", DrawableIds.sketch_communication);
		iconResourceIds.put("SketchConstruction.png", DrawableIds.sketch_construction);
		iconResourceIds.put("SketchConstruction2.png", DrawableIds.sketch_construction_two);
		iconResourceIds.put("SketchCup.png", DrawableIds.sketch_cup);
		iconResourceIds.put("SketchDesk.png", DrawableIds.sketch_desk);
		iconResourceIds.put("SketchDesktop.png", DrawableIds.sketch_desktop);
		iconResourceIds.put("SketchDirections.png", DrawableIds.sketch_directions);
		iconResourceIds.put("SketchDiscussion.png", DrawableIds.sketch_discussion);
		iconResourceIds.put("SketchEducation.png", DrawableIds.sketch_education);
		iconResourceIds.put("SketchExchange.png", DrawableIds.sketch_exchange);
		iconResourceIds.put("SketchFactory.png", DrawableIds.sketch_factory);
		iconResourceIds.put("SketchFactory2.png", DrawableIds.sketch_factory_two);
		iconResourceIds.put("SketchFlipchart.png", DrawableIds.sketch_flipchart);
		iconResourceIds.put("SketchFlipchart2.png", DrawableIds.sketch_flipchart_two);
		iconResourceIds.put("SketchFlower.png", DrawableIds.sketch_flower);
		iconResourceIds.put("SketchFolders.png", DrawableIds.sketch_folders);
		iconResourceIds.put("SketchHand.png", DrawableIds.sketch_hand);
		iconResourceIds.put("SketchHand2.png", DrawableIds.sketch_hand_two);
		iconResourceIds.put("SketchHandshake.png", DrawableIds.sketch_handshake);
		iconResourceIds.put("SketchHeadSet.png", DrawableIds.sketch_head_set);
		iconResourceIds.put("SketchHierachy.png", DrawableIds.sketch_hierachy);
		iconResourceIds.put("SketchHierarchy2.png", DrawableIds.sketch_hierarchy_two);
		iconResourceIds.put("SketchHierarchy3.png", DrawableIds.sketch_hierarchy_three);
		iconResourceIds.put("SketchHierarchy4.png", DrawableIds.sketch_hierarchy_four);
		iconResourceIds.put("SketchHierarchy5.png", DrawableIds.sketch_hierarchy_five);
		iconResourceIds.put("SketchHierarchy6.png", DrawableIds.sketch_hierarchy_six);
		iconResourceIds.put("SketchIdea.png", DrawableIds.sketch_idea);
		iconResourceIds.put("SketchIdea2.png", DrawableIds.sketch_idea_two);
		iconResourceIds.put("SketchJobs.png", DrawableIds.sketch_jobs);
		iconResourceIds.put("SketchJudge.png", DrawableIds.sketch_judge);
		iconResourceIds.put("SketchLamp.png", DrawableIds.sketch_lamp);
		iconResourceIds.put("SketchLaptop.png", DrawableIds.sketch_laptop);
		iconResourceIds.put("SketchLetter.png", DrawableIds.sketch_letter);
		iconResourceIds.put("SketchMeeting.png", DrawableIds.sketch_meeting);
		iconResourceIds.put("SketchMoney.png", DrawableIds.sketch_money);
		iconResourceIds.put("SketchMonitor.png", DrawableIds.sketch_monitor);
		iconResourceIds.put("SketchNameSign.png", DrawableIds.sketch_name_sign);
		iconResourceIds.put("SketchPens.png", DrawableIds.sketch_pens);
		iconResourceIds.put("SketchPersonalFile.png", DrawableIds.sketch_personal_file);
		iconResourceIds.put("SketchPhone.png", DrawableIds.sketch_phone);
		iconResourceIds.put("SketchPhone2.png", DrawableIds.sketch_phone_two);
		iconResourceIds.put("SketchPhoneCard.png", DrawableIds.sketch_phone_card);
		iconResourceIds.put("SketchPin.png", DrawableIds.sketch_pin);
		iconResourceIds.put("SketchPresentation.png", DrawableIds.sketch_presentation);
		iconResourceIds.put("SketchPrinter.png", DrawableIds.sketch_printer);
		iconResourceIds.put("SketchPuzzle.png", DrawableIds.sketch_puzzle);
		iconResourceIds.put("SketchRotation.png", DrawableIds.sketch_rotation);
		iconResourceIds.put("SketchSafe.png", DrawableIds.sketch_safe);
		iconResourceIds.put("SketchScreen.png", DrawableIds.sketch_screen);
		iconResourceIds.put("SketchScreen2.png", DrawableIds.sketch_screen_two);
		iconResourceIds.put("SketchSeal.png", DrawableIds.sketch_seal);
		iconResourceIds.put("SketchSign.png", DrawableIds.sketch_sign);
		iconResourceIds.put("SketchSnake.png", DrawableIds.sketch_snake);
		iconResourceIds.put("SketchSpeaker.png", DrawableIds.sketch_speaker);
		iconResourceIds.put("SketchSpy.png", DrawableIds.sketch_spy);
		iconResourceIds.put("SketchSpy2.png", DrawableIds.sketch_spy_two);
		iconResourceIds.put("SketchSpy3.png", DrawableIds.sketch_spy_three);
		iconResourceIds.put("SketchSpy4.png", DrawableIds.sketch_spy_four);
		iconResourceIds.put("SketchSpy5.png", DrawableIds.sketch_spy_five);
		iconResourceIds.put("SketchSpy6.png", DrawableIds.sketch_spy_six);
		iconResourceIds.put("SketchSpy7.png", DrawableIds.sketch_spy_seven);
		iconResourceIds.put("SketchStart.png", DrawableIds.sketch_start);

		// These entries go into the same map as all the others. The order of puts has no effect on
		// lookups, since HashMap finds an entry only by its key.
		iconResourceIds.put("SketchStore.png", DrawableIds.sketch_store);
		iconResourceIds.put("SketchStrategy.png", DrawableIds.sketch_strategy);
		iconResourceIds.put("SketchTablet.png", DrawableIds.sketch_tablet);
		iconResourceIds.put("SketchTablet2.png", DrawableIds.sketch_tablet_two);
		iconResourceIds.put("SketchTarget.png", DrawableIds.sketch_target);
		iconResourceIds.put("SketchTeam.png", DrawableIds.sketch_team);
		iconResourceIds.put("SketchThinking.png", DrawableIds.sketch_thinking);
		iconResourceIds.put("SketchTie.png", DrawableIds.sketch_tie);
		iconResourceIds.put("SketchTransport.png", DrawableIds.sketch_transport);
		iconResourceIds.put("SketchTrend.png", DrawableIds.sketch_trend);
		iconResourceIds.put("SketchTrend2.png", DrawableIds.sketch_trend_two);
		iconResourceIds.put("SketchtTV.png", DrawableIds.sketch_tv);
		iconResourceIds.put("SketchUI.png", DrawableIds.sketch_ui);
		iconResourceIds.put("SketchUser.png", DrawableIds.sketch_user);
		iconResourceIds.put("SketchWinner.png", DrawableIds.sketch_winner);
		iconResourceIds.put("SketchWorld.png", DrawableIds.sketch_world);
	}

	/**
	 * The shortest form passes no fallback name and density -1. The icon therefore comes only from
	 * the localizable's "icon" information and loads at the default density. A null localizable
	 * here always yields null, because the fallback name is null as well.
	 */
	public static Bitmap createIcon(Context androidCtx, float x, float y, Localizable localizable) {	
		// All name choice, density handling and conversion happen in the six-argument form. A
		// change there reaches every overload, since each one only forwards its arguments.
		return createIcon(androidCtx, x, y, localizable, null, -1);
	}
	
	/**
	 * Creates the icon, using the given density for a pixel-based drawable.
	 * 
	 * @param density
	 *          density used to load the drawable; values of 0 or below use the default
	 */
	public static Bitmap createIcon(Context androidCtx, float x, float y, Localizable localizable, int density) {	
		// Passes a null fallback name, so a null localizable, or one without an "icon" entry,
		// gives null. The density is forwarded unchanged; the six-argument form treats 0 and
		// negative values like -1 and loads at the default.
		return createIcon(androidCtx, x, y, localizable, null, density);
	}

	/**
	 * @param iconName
	 *            icon used when the localizable gives none
	 */
	public static Bitmap createIcon(Context androidCtx, float x, float y, Localizable localizable, String iconName) {	
		// Passes density -1, which the six-argument form treats as no density, so the drawable
		// loads at the default. iconName matters only when the localizable is null or has no
		// "icon" entry.
		return createIcon(androidCtx, x, y, localizable, iconName, -1);
	}
	
	/**
	 * @param iconName
	 *          icon used when the localizable gives none
	 * @param density
	 *          DisplayMetrics.DENSITY_XXHIGH = 480;
	 *          DisplayMetrics.DENSITY_XHIGH = 320;
	 *          DisplayMetrics.DENSITY_HIGH = 240;
	 *          DisplayMetrics.DENSITY_MEDIUM = 160;
	 *          DisplayMetrics.DENSITY_LOW = 120;
	 *          DisplayMetrics.DENSITY_DEFAULT = DENSITY_MEDIUM;
	 */
	public static Bitmap createIcon(Context androidCtx, float x, float y, Localizable localizable, String iconName, int density) {
		// bulletIcon becomes the single name that decides everything below, and the localizable's
		// "icon" entry wins over iconName. Example: an entry "SketchCup.png" with iconName
		// "SketchTie.png" gives "SketchCup.png". No entry with iconName "SketchTie.png" gives
		// "SketchTie.png". No entry with a null iconName returns null.
		String bulletIcon;
		if (localizable != null) {
			// Queries the localizable with the fixed key "icon". A null result means it names no
			// icon, so the fallback is tried next.
			bulletIcon = localizable.getInformation("icon");
			// With neither a localizable entry nor a fallback there is nothing to draw, so the
			// method returns before any lookup or drawing.
			if (bulletIcon == null && iconName == null)
				return null;
			if (bulletIcon == null)
				bulletIcon = iconName;
		} else {
			// With a null localizable, iconName is used directly. When it is null as well, neither
			// source gives a name and null is returned.
			if (iconName == null)
				return null;
			// Past this branch bulletIcon is non-null in every case, so the endsWith call below
			// cannot fail on null.
			bulletIcon = iconName;
		}
		// The test looks only at the last three characters and is case-sensitive.
		// "FinanceEuro.png" goes to the table, while "FinanceEuro.PNG" or a name with no extension
		// goes to the symbol renderer. A name ending in "png" without a dot also goes to the
		// table, where it is simply not found.
		if (bulletIcon.endsWith("png")) {
			// The lookup uses the whole name, suffix included, so "FinanceEuro.png" finds
			// finance_euro. The boxed Integer is null when no key matches.
			Integer iconResId = IconResources.iconResourceIds.get(bulletIcon);
			// A name that ends in "png" but has no table entry gives null here. It does not fall
			// through to the symbol renderer, so a misspelt key draws nothing at all.
			if (iconResId == null)
				return null;
			Drawable drawable;
			Bitmap bitmapImage;
			
			// density is used only when it is above zero; the overloads pass -1 to mean the
			// default. For example, density 480 calls getDrawableForDensity(id, 480), while 0 or
			// -1 calls getDrawable(id) for the current configuration. Both Resources calls throw
			// Resources.NotFoundException when the id names no resource.
			if (density > 0)
				drawable = androidCtx.getResources().getDrawableForDensity(iconResId, density);
			else
				drawable = androidCtx.getResources().getDrawable(iconResId);
			// A BitmapDrawable already holds a Bitmap, so that one is returned with no drawing
			// step. Any other drawable is painted into a new Bitmap below.
			if (drawable instanceof BitmapDrawable)
				bitmapImage = ((BitmapDrawable) drawable).getBitmap();
			else {
				// The new Bitmap takes the drawable's intrinsic size in pixels and keeps a full
				// alpha channel, so transparent areas stay transparent. Bitmap.createBitmap throws
				// IllegalArgumentException when either size is zero or below. That happens for a
				// drawable that reports -1 because it has no intrinsic size.
				bitmapImage = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				// The Canvas draws straight into bitmapImage, so whatever the drawable paints ends
				// up in the returned Bitmap.
				Canvas canvas = new Canvas(bitmapImage);
				// A Drawable draws only inside its bounds, so this call is needed; without it
				// nothing would appear in the Bitmap. The bounds equal the canvas size, which is
				// the intrinsic size, so the drawable fills the whole Bitmap.
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				// Drawing happens once, right after the Bitmap is created. This code keeps no
				// cache, so each call on this path builds a new Bitmap.
				drawable.draw(canvas);
			}
			// Only the PNG path returns here. A name not ending in "png" falls through to the
			// symbol renderer, which gets the name, a fixed 3f, x and y wrapped in a FloatPair,
			// the theme's default colour and a fixed colour constant. x and y are used only on
			// that path.
			return bitmapImage;
		}
		
		// Names that are not PNG resources are drawn as symbols
		return ShapeSymbolRenderer.renderSymbols(bulletIcon, 3f, new FloatPair(x, y), ThemeUtils.defaultColor, 0xff444444);
	}

}
