/*
 * Turns a path document read with kXML into a Path object tree and hands it to the map screen.
 * _parse walks the pull events one by one, building a Path, its Steps, their walk or bus segments
 * and the segments' Nodes on start tags, and linking each object to its parent on the matching end
 * tag. The objects under construction and the walk/bus mode are kept in fields between events. At
 * END_DOCUMENT the path is published to Main.screenMap and the destination waiting screen is
 * woken. parse then reports whether that hand-over happened.
 */
package path;

import pelveVan.Main;

import java.util.Calendar;

import org.kxml2.io.KXmlParser;
import org.xml.sax.SAXException;

import network.Identifiers;

public class XMLParser
{
	/**
	 * Each field holds the element currently open at its level. It is created on the start tag,
	 * attached to its parent on the end tag, then cleared; path is not cleared, because it is
	 * handed over at document end.
	 */
	private Path path;
	private Step step;
	private SegmentWalk segmentWalk;
	private SegmentBus segmentBus;
	private Node node;
	/**
	 * Taken from the latest step's mode. It decides whether segment and node events use
	 * segmentWalk or segmentBus, both on opening and on closing.
	 */
	private boolean stepModeWalk;
	private boolean quit;

	public XMLParser() {
	}

	//  Analyseur XML
	public boolean parse(KXmlParser parser) {
		// Reset so the same instance can parse another document. Exceptions are only printed here
		// and in _parse; the answer tells whether the path was handed over.
		quit = false;

		try
		{
			// _parse catches its own exceptions, so a failed parse reaches the return with quit
			// still false.
			_parse(parser);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return quit;
	}

	// Analyseur grammatical du document XML contenant le chemin
	private void _parse(KXmlParser parser) {
		try
		{
			// The parser must be fresh, at START_DOCUMENT; otherwise the exception is printed and
			// nothing is parsed.
			if (parser.getEventType() == KXmlParser.START_DOCUMENT)
			{
				parser.next();
			}
			else
			{
				throw new Exception("Illegal XML state: " + parser.getName() + ", " + parser.getEventType());
			}
			// Analyse de tout le fichier XML
			while (!quit)
			{
				if (parser.getEventType() == KXmlParser.START_TAG)
				{
					String name = parser.getName();
					if (name.equals(Identifiers.XML_PATH))
					{
						// Attributes not matched below are ignored. A non-numeric value makes
						// parseInt throw, which ends the whole parse without a hand-over.
						path = new Path();

						// Récupération des attributs de la balise <path>
						for (int i = 0; i < parser.getAttributeCount(); i++)
						{
							String attribute = parser.getAttributeName(i);
							if (attribute != null)
							{
								String value = parser.getAttributeValue(i);

								if (value != null)
								{
									if (attribute.equals(Identifiers.XML_WALK_TIME))
									{
										path.walkTime = Integer.parseInt(value);
									}
									else
									{
										if (attribute.equals(Identifiers.XML_BUS_TIME))
										{
											path.busTime = Integer.parseInt(value);
										}
										else
										{
											if (attribute.equals(Identifiers.XML_NB_BUS_TAKEN))
											{
												path.nbBusTaken = Integer.parseInt(value);
											}
										}
									}
								}
							}
						}
					}
					else
					{
						// Récupération des attributs de la balise <step>
						if (name.equals(Identifiers.XML_STEP))
						{
							step = new Step();

							for (int i = 0; i < parser.getAttributeCount(); i++)
							{
								String attribute = parser.getAttributeName(i);
								if (attribute != null)
								{
									String value = parser.getAttributeValue(i);
									if (value != null)
									{
										if (attribute.equals(Identifiers.XML_STEP_ID))
										{
											step.id = Integer.parseInt(value);
										}
										else
										{
											if (attribute.equals(Identifiers.XML_STEP_MODE))
											{
												step.mode = value;
											}
										}
									}
								}
							}
							// On est dans le cas d'un step à pied.
							if (step.mode.equals(Identifiers.STEP_MODE_WALK))
							{
								stepModeWalk = true;
							}
							else
							{
								stepModeWalk = false;
							}
						}
						else
						{
							// Récupération des attributs de la balise <segment>
							if (name.equals(Identifiers.XML_SEGMENT))
							{
								// The segment type follows the enclosing step: a walk step yields
								// a SegmentWalk with name, angle and distance, any other mode a
								// SegmentBus with busRef and direction.
								if (stepModeWalk)
								{
									segmentWalk = new SegmentWalk();
									for (int i = 0; i < parser.getAttributeCount(); i++)
									{
										String attribute = parser.getAttributeName(i);
										if (attribute != null)
										{
											String value = parser.getAttributeValue(i);
											if (value != null)
											{
												if (attribute.equals(Identifiers.XML_SEGMENT_ID))
												{
													segmentWalk.id = Integer.parseInt(value);
												}
												else
												{
													if (attribute.equals(Identifiers.XML_SEGMENT_NAME))
													{
														segmentWalk.name = value;
													}
													else
													{
														if (attribute.equals(Identifiers.XML_SEGMENT_ETD))
														{
															// etd and eta are "hh:mm:ss" times converted by
															// stringToCalendar.
															segmentWalk.etd = stringToCalendar(value);
														}
														else
														{
															if (attribute.equals(Identifiers.XML_SEGMENT_ETA))
															{
																segmentWalk.eta = stringToCalendar(value);
															}
															else
															{
																if (attribute.equals(Identifiers.XML_SEGMENT_ANGLE))
																{
																	segmentWalk.angle = Integer.parseInt(value);
																}
																else
																{
																	if (attribute.equals(Identifiers.XML_SEGMENT_DISTANCE))
																	{
																		segmentWalk.distance = Double.parseDouble(value);
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
								else
								{
									segmentBus = new SegmentBus();
									for (int i = 0; i < parser.getAttributeCount(); i++)
									{
										String attribute = parser.getAttributeName(i);
										if (attribute != null)
										{
											String value = parser.getAttributeValue(i);
											if (value != null)
											{
												if (attribute.equals(Identifiers.XML_SEGMENT_ID))
												{
													segmentBus.id = Integer.parseInt(value);
												}
												else
												{
													if (attribute.equals(Identifiers.XML_SEGMENT_BUS_REF))
													{
														segmentBus.busRef = value;
													}
													else
													{
														if (attribute.equals(Identifiers.XML_SEGMENT_ETD))
														{
															segmentBus.etd = stringToCalendar(value);
														}
														else
														{
															if (attribute.equals(Identifiers.XML_SEGMENT_ETA))
															{
																segmentBus.eta = stringToCalendar(value);
															}
															else
															{
																if (attribute.equals(Identifiers.XML_SEGMENT_DIRECTION))
																{
																	segmentBus.direction = value;
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
							else
							{
								// Récupération des attributs de la balise <node>
								if (name.equals(Identifiers.XML_NODE))
								{
									node = new Node();

									for (int i = 0; i < parser.getAttributeCount(); i++)
									{
										String attribute = parser.getAttributeName(i);
										if (attribute != null)
										{
											String value = parser.getAttributeValue(i);
											if (value != null)
											{
												if (attribute.equals(Identifiers.XML_NODE_ID))
												{
													node.id = Integer.parseInt(value);
												}
												else
												{
													if (attribute.equals(Identifiers.XML_NODE_LAT))
													{
														node.coordinates.setLatitude(Double.parseDouble(value));
													}
													else
													{
														if (attribute.equals(Identifiers.XML_NODE_LON))
														{
															node.coordinates.setLongitude(Double.parseDouble(value));
														}
													}
												}
											}
										}
									}
								}
								else
								{
									// Unknown opening tags are only logged; their children are
									// still handled.
									System.out.println("Unknown opening tag: " + name);
								}
							}
						}
					}
				}
				else
				{
					if (parser.getEventType() == KXmlParser.END_TAG)
					{
						String name = parser.getName();
						if (name.equals(Identifiers.XML_PATH))
						{}
						else
						{
							if (name.equals(Identifiers.XML_STEP))
							{
								// Attached on its end tag, by which time the step already holds
								// all its segments.
								path.listSteps.addElement(step);
								step = null;
							}
							else
							{
								if (name.equals(Identifiers.XML_SEGMENT))
								{
									if (stepModeWalk)
									{
										step.listSegments.addElement(segmentWalk);
										segmentWalk = null;
									}
									else
									{
										step.listSegments.addElement(segmentBus);
										segmentBus = null;
									}
								}
								else
								{
									if (name.equals(Identifiers.XML_NODE))
									{
										// The node goes to whichever segment is open, as chosen by
										// stepModeWalk.
										if (stepModeWalk)
										{
											segmentWalk.listNodes.addElement(node);
										}
										else
										{
											segmentBus.listNodes.addElement(node);
										}
										node = null;
									}
									else
									{
										// Unlike an opening tag, an unknown closing tag aborts:
										// the exception is caught below, quit stays false and no
										// path is handed over.
										throw new SAXException("Unknown closing tag: " + name);
									}
								}
							}
						}
					}
					else
					{
						if (parser.getEventType() == KXmlParser.END_DOCUMENT)
						{
							// The path is stored and its lists built before pathReceived is set
							// and the waiting screen is woken, so the woken thread finds it
							// complete. notify needs the monitor held, hence the synchronized
							// block.
							Main.screenMap.path = path;
							path.buildAllLists();
							Main.screenMap.pathReceived = true;
							// Réveille l'écran d'attente de la destination
							synchronized (Main.screenAddrDest.screenWaitDest)
							{
								Main.screenAddrDest.screenWaitDest.notify();
							}
							quit = true;
						}
					}
				}
				// Advances after every event, including the ones handled above.
				parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Convertit une heure au format "hh:mm:ss" en Calendar
	private Calendar stringToCalendar(String date) {
		// getInstance carries the current date and time. Only hour, minute and second are
		// overwritten, so the date and milliseconds come from the moment of parsing.
		Calendar calendar = Calendar.getInstance();
		int index1 = 0;
		int index2 = 0;

		String heure = null;
		String minute = null;
		String seconde = null;

		//On convertit la String en Date.
		index1 = date.indexOf(":");
		heure = date.substring(0, index1);

		index2 = date.indexOf(":", index1+1);
		minute = date.substring(index1+1, index2);

		seconde = date.substring(index2+1);

		//On initialise les attributs du calendar.
		calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(heure));
		calendar.set(Calendar.MINUTE,Integer.parseInt(minute));
		calendar.set(Calendar.SECOND,Integer.parseInt(seconde));

		return calendar;
	}
}
