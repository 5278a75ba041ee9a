/*
 * Models one straight piece of path between two coordinates as the line latitude = a·longitude + b
 * over the longitude range of its end points, tagged with a segment number. getDistanceToPoint
 * drops a perpendicular from the user onto that line in degree space. It measures to that foot
 * point, or to the nearer end point when the foot falls outside the range. getPValue returns the
 * last foot point.
 */
package gps;

import javax.microedition.location.Coordinates;

public class Equation
{
  private double a, b;
  private double borneinf,bornesup;
  private int seg;
  private Coordinates pointP;
  Coordinates A,B;

  public Equation(Coordinates A2, Coordinates B2,int segment)
  {
    A=A2;
    B=B2;
    seg=segment;
    // Slope of latitude over longitude; equal longitudes with different latitudes give an infinite
    // slope, which getDistanceToPoint handles.
    a=(B2.getLatitude()-A2.getLatitude())/(B2.getLongitude()-A2.getLongitude());
    b=A2.getLatitude()-a*A2.getLongitude();
    
    if(A2.getLongitude()<=B2.getLongitude())
    {
      borneinf=A2.getLongitude();
      bornesup=B2.getLongitude();
    }
    else
    {
      borneinf=B2.getLongitude();
      bornesup=A2.getLongitude();
    }
  }

  public double getAFactor()
  {
    return a;
  }

  public double getBFactor()
  {
    return b;
  }

  public double getInfBorne()
  {
    return borneinf;
  }

  public double getSupBorne()
  {
    return bornesup;
  }

  public int getSeg()
  {
    return seg;
  }
  
  public double getFofX(double x)
  {
    return a*x+b;
  }
  
  public double getDistanceToPoint(Coordinates user)
  {
    double aPrime,bPrime;
    double xP,yP;
    double d;
    
    aPrime=-1/a;
    bPrime=user.getLatitude()-aPrime*user.getLongitude();
    xP=(bPrime-b)/(a-aPrime);
    // Rounds to seven decimals for positive values, e.g. 1.00000006 + 0.00000005 gives 10000001.1
    // after scaling, so 1.0000001.
    xP = (int)((xP+0.00000005)*10000000)/(double)10000000;
    yP=aPrime*xP+bPrime;
    yP = (int)((yP+0.00000005)*10000000)/(double)10000000;
    // Along a parallel (a is 0) or a meridian (a is infinite) the lines above give NaN. The foot
    // point then keeps the user's longitude, or the user's latitude kept between the two nodes.
    if(a == 0)
    {
      xP=user.getLongitude();
      yP=b;
    }
    else if(Double.isInfinite(a))
    {
      xP=A.getLongitude();
      yP=Math.min(Math.max(user.getLatitude(),Math.min(A.getLatitude(),B.getLatitude())),Math.max(A.getLatitude(),B.getLatitude()));
    }
    pointP=new Coordinates(yP,xP,0);
    
    // Only longitude is tested. On a meridian the foot keeps A's longitude, which equals both
    // bounds, so it counts as inside.
    if(pointP.getLongitude()>bornesup || pointP.getLongitude()<borneinf)
    {
      d=Math.min(user.distance(A),user.distance(B));
    }
    else
    {
      d=user.distance(pointP);
    }
    return d;
  }

  public Coordinates getPValue()
  {
    return pointP;
  }
}
