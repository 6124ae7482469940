package bellania;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;

import java.awt.Color;
import java.util.Vector;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import bellania.tools.TexturedAppearance;
import bellania.tools.Tools;

/**
 * Each agent is a scene-graph node driven by its own thread calling step. z runs along the road
 * and wraps; x runs across it and is bounded by ±width/2.
 */
public class Agent extends BranchGroup implements Runnable, Cloneable {
    AgentFrame af;

    public Thread thread = null; //null means thread not started

    long id = Controls.assignID(); //agent's unique identification
    int type;
    long time = 0; //seconds agent has been alive for
    int strategy; //agent's control strategy

    //minimum agent data
    float z; //z coordinate
    float x; //x coordinate
    double d; //distance travelled since creation
    double rd;//relative distance (keep in mind z axis wraps)
    float v; //current velocity
    float cruisev; //cruising velocity
    float a; //current acceleration
    float th; //current angle (wrt direction of movement)
    float radius; //radius (size) of agent
    float rp; //radius of perception
    boolean crashed; //agent has crashed

    //ui variables
    TransformGroup tg;
    Transform3D t;
    TexturedAppearance tapp;
    Color colour;

    public static final int TYPES = 5;

    public static final int OVERALL = -1; //overall agent strategy (valid in frame)
    public static final int FLOCKING1 = 0; //0 = one target
    public static final int FLOCKING2 = 1; //1 = two targets (very close and far away)
    public static final int FLOCKING3 = 2; //2 = two targets (far away and very close)
    public static final int SELFISH = 3; //3 = one target (the one we can crash to)
    public static final int MINORITY = 4; //4 = game simulation <<do a maximum balance of position (1/2,1/2)>>

    public static final int TIME_MARGIN = 50; //time an agent considers before checking x boundaries and collisions

    public static final float MAX_V = 5; //max velocity, in metres per second m/s
    public static final float MIN_V = 0; //min velocity, in metres per second m/s
    public static final float CRUISE_V = 3; //cruise velocity, in metres per second m/s
    public static final float CR_VAR = 1; //cruise velocity variance (we assume humanity, can change for deterministically controlled networks)
    public static final float MAX_A = 1; //acceleration rate, m/s^2
    public static final float MAX_TH = (float) (Math.PI/4); //max turn angle
    public static final float BREAK_D = 25;  //aprox. m at MAX_V (depending on train's current speed)
    public static final float SIDE_MARGIN = 1; //margin in x avoiding crashes

    public Agent(float nz, float nx, float nradius, int nstrategy) {
        strategy = nstrategy;
        type = nstrategy; //<<TODO>> for now just the same as strategy

        //general agent data
        z = nz;
        x = nx;
        d = 0;
        rd = 0;
        a = 0;
        v = 1;
        // Uniform in [CRUISE_V - CR_VAR, CRUISE_V + CR_VAR), that is 2 to 4 m/s; nextFloat 0.25
        // gives 2.5.
        cruisev = CRUISE_V + (Controls.rnd.nextFloat() * 2 * CR_VAR - CR_VAR);
        th = 0;
        radius = nradius;
        rp = 30; //we fix the radius of perception strategically
        crashed = false;

        //select agent's random colour
        switch (strategy) {
            // strategy must be one of the five constants, otherwise colour stays null when init3D
            // builds the material. Each case fixes a dominant hue with random shading: green,
            // cyan, blue, red, yellow.
            case FLOCKING1: colour = new Color(0.2f*Controls.rnd.nextFloat(),0.3f*Controls.rnd.nextFloat()+0.5f,0.2f*Controls.rnd.nextFloat()); break;
            case FLOCKING2: colour = new Color(0.2f*Controls.rnd.nextFloat(),0.2f*Controls.rnd.nextFloat()+0.7f,0.2f*Controls.rnd.nextFloat()+0.7f); break;
            case FLOCKING3: colour = new Color(0.2f*Controls.rnd.nextFloat(),0.2f*Controls.rnd.nextFloat(),0.3f*Controls.rnd.nextFloat()+0.5f); break;
            case SELFISH: colour = new Color(0.3f*Controls.rnd.nextFloat()+0.7f,0.2f*Controls.rnd.nextFloat(),0.2f*Controls.rnd.nextFloat()); break;
            case MINORITY: colour = new Color(0.2f*Controls.rnd.nextFloat()+0.8f,0.2f*Controls.rnd.nextFloat()+0.8f,0.2f*Controls.rnd.nextFloat()); break;
        }
        // Order matters: the 3D nodes need colour, the frame reads id, strategy, position and rp,
        // and registration comes last so the simulation only sees a fully built agent.
        init3D(); //init 3D part of the agent
        af = new AgentFrame(this);
        BellaNia.addAgent(this);
    }

    public void init3D() {
        //ATM agents are easy to change
        tg = new TransformGroup();
        // The transform must be writable because updatepos rewrites it every step after the scene
        // is live.
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        addChild(tg);

        //set the capabilities of this node
        setCapability (BranchGroup.ALLOW_CHILDREN_READ);
        // Capabilities must be set before the node goes live; ALLOW_DETACH is what lets destroy
        // call detach.
        setCapability (BranchGroup.ALLOW_CHILDREN_WRITE);
        setCapability (BranchGroup.ALLOW_CHILDREN_EXTEND);
        setCapability (BranchGroup.ALLOW_DETACH);
        setCapability (BranchGroup.ENABLE_PICK_REPORTING);

        t = new Transform3D();
        // Needs tg and t to exist already, and places the agent at its start position before it
        // joins the scene.
        updatepos();

        //apply the selected texture to the agent
        tapp = new TexturedAppearance("bellania/img/bluescales.jpg");
        // crash() darkens the material once the agent is live
        tapp.setCapability(TexturedAppearance.ALLOW_MATERIAL_WRITE);

        //init the material with the selected colour
        Color3f aColor = new Color3f(colour);
        Color3f eColor = new Color3f(colour);
        Color3f dColor = new Color3f(colour);
        Color3f sColor = new Color3f(colour);
        // Java 3D shininess ranges from 1 to 128.
        Material mat = new Material(aColor, eColor, dColor, sColor, 100.0f); //the last parameter is the shininess
        mat.setLightingEnable(true);
        tapp.setMaterial(mat);

        //create transformGroup to scale the sphere into the body shape
        Sphere body = new Sphere(radius, Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS, tapp);

        TransformGroup bodyTG = new TransformGroup();
        Transform3D bodyT = new Transform3D();
        // Squashes the sphere into an ellipsoid, longest along z, the direction of travel.
        bodyT.setScale(new Vector3d(0.8, 0.5, 1));
        bodyTG.addChild(body);
        bodyTG.setTransform(bodyT);
        tg.addChild(bodyTG);

        Cone nose = new Cone(radius*0.33f, radius*0.66f, Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS, tapp);
        //construct the nose to the front
        TransformGroup noseTG = new TransformGroup();
        Transform3D noseT = new Transform3D();

        // The cone's axis is along y. Rotating 90° about x points its tip along +z, the forward
        // direction used in step, and the translation sets it at the front of the body.
        noseT.rotX(Math.PI/2);
        noseT.setTranslation(new Vector3f(0,0,radius));

        noseTG.addChild(nose);
        noseTG.setTransform(noseT);
        tg.addChild(noseTG);
    }

    /**
     * Useful to give names to the somehow cryptyc strategy
     *
     * @param strat int
     * @return String
     */
    public static String strategyName(int strat) {
        // OVERALL gives a label for frame-level use, and any other unknown value reads "invalid".
        switch (strat) {
            case OVERALL: return "overall";
            case FLOCKING1: return "flocking1";
            case FLOCKING2: return "flocking2";
            case FLOCKING3: return "flocking3";
            case SELFISH: return "selfish";
            case MINORITY: return "minority";
            default: return "invalid";
        }
    }

    /**
     * Perform the agent's strategy
     */
    public void doStrategy() {
        //assume default behaviour, emergency breaking is only
        //done if agent recieves no other order than to brake
        boolean emergencyBreak = false;
        Vector neighbours;

        Agent ag = null; //used for iterations of vector

        //variables for controlling agent's acceleration, turn rate
        //<<MAYBE: store method using agent attributes and constants>>
        float avgz = 0, avgx = 0; //average position of agents in perception radius (GA: divide by rp)
        float avgv = 0, avgth = 0; //average speed of agents in perception radius (GA: add/-? as offset to a)
        // Acceleration is rebuilt from zero every step, while th carries over from the previous
        // step.
        a = 0; //<<CHECK if velocity can be taken into account like this (then some ofsetting is required due to decelaration)>>

        //action performed by agent, should determine:
        //acceleration, turn rate (TODO: velocity, distance (180|-|90)? )
        switch (strategy) {
            case FLOCKING1: //one target stategy (move away from everybody, sort of)
                //get nearest neighbours
                neighbours = Controls.getNeighbours(this, rp, cruisev-1);

                if (af.verbose) {
                    af.output.append("Neighbours:");

                    for (int i = 0; i < neighbours.size(); i++) {
                        ag = (Agent) neighbours.elementAt(i);
                        af.output.append(Tools.str(ag.id) + ", ");
                    }

                    af.output.append("\n");
                }

                //TODO: remember to normalise the neighbours values (depending on the kind of space)
                if (neighbours.size() > 0) {
                    //compute the avg of these nearest neighbours
                    for (int i = 0; i < neighbours.size(); i++) {
                        ag = (Agent) neighbours.elementAt(i);

                        avgz += ag.z;
                        avgx += ag.x;
                    }

                    avgz /= neighbours.size();
                    avgx /= neighbours.size();

                    //perform strategy, this one is aways the same, but how strong the reaction is for
                    //each input (which is the 6 variables) can be evolved in the population genetics part
                    //
                    if (rp > 0) {
                        //GA: often 0.1 is the best multiplier for a lot of rp
                        a -= rp * 0.1 / (avgz - z);
                        // Steers away from the side the centroid is on, scaled by road width.
                        th -= ((avgx - x) / BellaNia.width);
                    }
                }

            break;

            case FLOCKING2: //two target stategy (move away if very close and move towards far away targets)
                //get nearest neighbours
                neighbours = Controls.getNeighbours(this, rp/2, cruisev-1);

                if (af.verbose) {
                    af.output.append("Close Neighbours:");

                    for (int i = 0; i < neighbours.size(); i++) {
                        ag = (Agent) neighbours.elementAt(i);
                        af.output.append(Tools.str(ag.id) + ", ");
                    }

                    af.output.append("\n");
                }

                //TODO: remember to normalise the neighbours values (depending on the kind of space)
                if (neighbours.size() > 0) {
                    //compute the avg of these nearest neighbours
                    for (int i = 0; i < neighbours.size(); i++) {
                        ag = (Agent) neighbours.elementAt(i);

                        avgz += ag.z;
                        avgx += ag.x;
                    }

                    avgz /= neighbours.size();
                    avgx /= neighbours.size();

                    //perform strategy, this one is aways the same, but how strong the reaction is for
                    //each input (which is the 6 variables) can be evolved in the population genetics part
                    //
                    if (rp > 0) {
                        //GA: often 0.1 is the best multiplier for a lot of rp
                        a -= rp * 0.1 / (avgz - z);
                        th -= ((avgx - x) / BellaNia.width);
                    }
                }

                //get far away targets
                neighbours = Controls.getNeighbours(this, rp, cruisev-1);

                if (af.verbose) {
                    af.output.append("Far Neighbours:");

                    for (int i = 0; i < neighbours.size(); i++) {
                        ag = (Agent) neighbours.elementAt(i);
                        af.output.append(Tools.str(ag.id) + ", ");
                    }

                    af.output.append("\n");
                }

                if (neighbours.size() > 0) {
                    avgz = 0; avgx = 0; //the close pass's average is not part of this one
                    //compute the avg of these nearest neighbours
                    for (int i = 0; i < neighbours.size(); i++) {
                        ag = (Agent) neighbours.elementAt(i);

                        avgz += ag.z;
                        avgx += ag.x;
                    }

                    avgz /= neighbours.size();
                    avgx /= neighbours.size();

                    //perform strategy, this one is aways the same, but how strong the reaction is for
                    //each input (which is the 6 variables) can be evolved in the population genetics part
                    //
                    if (rp > 0) {
                        //GA: often 0.1 is the best multiplier for a lot of rp
                        a += rp * 0.1 / (avgz - z);
                        th += ((avgx - x) / BellaNia.width);
                    }
                }

            break;

            // Same two passes as FLOCKING2 with the signs swapped, so close neighbours attract and
            // far ones repel.
            case FLOCKING3: //two target stategy (move away if very close and move towards far away targets)
                //get nearest neighbours
                neighbours = Controls.getNeighbours(this, rp/2, cruisev-1);

                if (af.verbose) {
                    af.output.append("Close Neighbours:");

                    for (int i = 0; i < neighbours.size(); i++) {
                        ag = (Agent) neighbours.elementAt(i);
                        af.output.append(Tools.str(ag.id) + ", ");
                    }

                    af.output.append("\n");
                }

                //TODO: remember to normalise the neighbours values (depending on the kind of space)
                if (neighbours.size() > 0) {
                    //compute the avg of these nearest neighbours
                    for (int i = 0; i < neighbours.size(); i++) {
                        ag = (Agent) neighbours.elementAt(i);

                        avgz += ag.z;
                        avgx += ag.x;
                    }

                    avgz /= neighbours.size();
                    avgx /= neighbours.size();

                    //perform strategy, this one is aways the same, but how strong the reaction is for
                    //each input (which is the 6 variables) can be evolved in the population genetics part
                    //
                    if (rp > 0) {
                        //GA: often 0.1 is the best multiplier for a lot of rp
                        a += rp * 0.1 / (avgz - z);
                        th += ((avgx - x) / BellaNia.width);
                    }
                }

                //get far away targets
                neighbours = Controls.getNeighbours(this, rp, cruisev-1);

                if (af.verbose) {
                    af.output.append("Far Neighbours:");

                    for (int i = 0; i < neighbours.size(); i++) {
                        ag = (Agent) neighbours.elementAt(i);
                        af.output.append(Tools.str(ag.id) + ", ");
                    }

                    af.output.append("\n");
                }

                //TODO: remember to normalise the neighbours values (depending on the kind of space)
                if (neighbours.size() > 0) {
                    avgz = 0; avgx = 0; //the close pass's average is not part of this one
                    //compute the avg of these nearest neighbours
                    for (int i = 0; i < neighbours.size(); i++) {
                        ag = (Agent) neighbours.elementAt(i);

                        avgz += ag.z;
                        avgx += ag.x;
                    }

                    avgz /= neighbours.size();
                    avgx /= neighbours.size();

                    //perform strategy, this one is aways the same, but how strong the reaction is for
                    //each input (which is the 6 variables) can be evolved in the population genetics part
                    //
                    if (rp > 0) {
                        //GA: often 0.1 is the best multiplier for a lot of rp
                        a -= rp * 0.1 / (avgz - z);
                        th -= ((avgx - x) / BellaNia.width);
                    }
                }

            break;

            case SELFISH: //one target strategy (move towards 'the' target)
                //we just look which agent is in front
                ag = Controls.getClosestAhead(this);

                //if found, then we avoid it, if not we do not have anything to avoid
                if (ag != null) {
                    if (af.verbose) af.output.append("Closest agent ahead: "+Tools.str(ag.id)+"\n");
                    // Speeds up and swerves by a fixed amount. The side depends on the sign of the
                    // other agent's x, not on its offset from this agent.
                    a += 0.5;
                    if (ag.x > 0) th -= 0.5; //avoid right
                    else th += 0.5; //avoid left
                }
            break;

            case MINORITY: //one target strategy (move towards 'the' target)
                //here we consider rp as being z±Zrp (and we ignore z, of course)
                //we choose the side with lesser neighbours (and proceed akin to SELFISH)
                int cntL = 0, cntR = 0;
                //we get all agents within -Zrp and o, +Zrp
                neighbours = Controls.getNeighbours(this, rp, 0);

                if (af.verbose) {
                    af.output.append("Neighbours:");

                    for (int i = 0; i < neighbours.size(); i++) {
                        ag = (Agent) neighbours.elementAt(i);
                        af.output.append(Tools.str(ag.id) + ", ");
                    }

                    af.output.append("\n");
                }

                for (int i=0;i<neighbours.size();i++) {
                    ag = (Agent)neighbours.elementAt(i);
                    // An agent exactly at x = 0 counts on neither side, and equal counts leave th
                    // unchanged.
                    if (ag.x > 0) cntL++;
                    if (ag.x < 0) cntR++;
                }

                if (cntR < cntL) th -= 0.5; //less cars on right: move right
                if (cntR > cntL) th += 0.5; //less cars on left: move left

            break;
        }

        //final, personal agent stuff
        //1. Adjust acceleration, such that velocity gets close to cruisev
        a += (cruisev-v)/(cruisev*5);

        //2. avoid crashing with walls
        if ( (x+radius > BellaNia.width/2) || (x-radius < -BellaNia.width/2) ) {
            // Replaces any strategy turn with a small angle back toward the centre. With width 10
            // and x 4.8 this gives th = -0.096. It tests x plus radius, so it fires before
            // outOfBounds, which tests the centre only.
            th = -x/(BellaNia.width*5);
        } else { //if not go back to straight unless selfish
            // Angles are stored in [0, 2π) after each step, so a value above π is really a turn to
            // the negative side. Shifting it back to negative lets the decay pull it toward zero:
            // 6.08 becomes about -0.2, then -0.02.
            if (th > Math.PI) th -= (float)(2*Math.PI);
            // Keeps only a tenth of the turn, so a strategy turn of 0.5 ends as 0.05 before step
            // clamps it, and heading returns to straight within a few steps.
            th -= th*0.90;
        }

        //3. now if we are in a very dangerous situation we break
        neighbours = Controls.getNeighbours(this, (BREAK_D*v/cruisev), 0); //0 = ahead

        for (int i = 0; i < neighbours.size(); i++) {
                    ag = (Agent) neighbours.elementAt(i);
                    //if in danger area, we use a local strategy to get out
                    //<<For now we use the brute force approach of just breaking
                    //and not taking the local opportunity of scologically chosing
                    //the lesser of evils (then some of these evils could be prettier)>>
                    if (Math.abs(ag.x - x)<(ag.radius + radius + SIDE_MARGIN) && ag.z > z) {
                        emergencyBreak = true;
                    }
                }

        if (emergencyBreak) {
            if (af.verbose) af.output.append("breaking!\n");
            // Overrides every strategy and the cruise adjustment with the lower clamp in step.
            a = -MAX_A;
        }
    }

    /**
     * outOfBounds
     *
     * @return boolean: out of the road's width
     */
    boolean outOfBounds() {
        //check if width is within limits
        if (!Controls.immortal && time > TIME_MARGIN && ( (x > BellaNia.width / 2) || (x < -BellaNia.width / 2) )) return true;
        else return false;
    }

    public void crash() {
        crashed = true;
        //then we stop all its movement and change its colour to a dark one (indicating crashed)
        Color3f crashColour = new Color3f(0.15f, 0.05f, 0.05f);
        Material mat = new Material(crashColour, crashColour, //use colour parameters
                                    crashColour, crashColour,
                                    100.0f); //the last parameter is the shininess
        // The fourth argument is alpha.
        mat.setDiffuseColor(0.15f, 0.05f, 0.05f, 0.5f);
        mat.setLightingEnable(true);
        tapp.setMaterial(mat);

        af.output.append("Agent " + Tools.str(id) + " crashed at its time " + Tools.str(time) + "\n");
        Controls.output.append("Agent " + Tools.str(id) + " crashed at time "+Tools.str(Controls.t)+"("+Tools.str(time)+")\n");
    }

    //thread stuff, extends thread methods
    public void run() {
        if (thread != null) thread.setPriority(Thread.MIN_PRIORITY + 1);

        // The loop re-reads thread on each pass, so stop() ends it after the current step. An
        // interrupt is swallowed and the loop continues.
        while (thread != null) {
            try {
                thread.sleep(0,1); //yield for a nanosecond between steps

                //do some stuff
                step();
            } catch (InterruptedException insomnia) {}
        }
    }

    public void start() {
        //start the thread on _start_
        if (thread == null) {
            // Named after the agent id; the null check keeps a single running thread per agent.
            thread = new Thread(this, Long.toString(id));
            thread.start();
        }
    }

    public void stop() {
        //stop the thread on _stop_
        thread = null;
    }

    public void step() {
        if (!crashed) {
            // One step counts as one second, since velocity is added to position directly: v m/s
            // moves v metres per step.
            time++;

            //peform tactic depending on perception of neighbours
            doStrategy();

            //clamp the angle to ±MAX_TH and normalise it to [0, 2PI)
            if (th > MAX_TH) th = MAX_TH;
            if (th < -MAX_TH) th = -MAX_TH;
            // For example, -0.3 becomes 2π - 0.3, about 5.98, and sin and cos are unchanged.
            if (th < 0) th = (float)(2*Math.PI)+th;
            if (th != 0) th = th % (float)(2*Math.PI);

            // Applied after the emergency brake, so -MAX_A is the full braking rate.
            if (a > MAX_A) a = MAX_A;
            if (a < -MAX_A) a = -MAX_A; //full break at 1 s^2

            v += a;

            if (v > MAX_V) v = MAX_V;
            // With MIN_V at 0, agents never reverse.
            if (v < MIN_V) v = MIN_V;

            z += (float) (v * Math.cos(th)); //car moves forward in cosine
            x += (float) (v * Math.sin(th)); //car moves sideways in sine
            d += v;
            // rd counts only forward progress, while d counts the whole path length.
            rd += (float) (v * Math.cos(th));

            //wrap around to other side of road (if needed)
            if ( z > BellaNia.length/2 ) z -= BellaNia.length;
            if ( z < -BellaNia.length/2 ) z += BellaNia.length;

            //move itself, given its orders
            updatepos();

            //check if crashed
            if (outOfBounds() || Controls.agentCrashed(this)){
                crash();
            }
        }

        //update frame (if crashed, painted will show when closed)
        //done after the previous, so that z,x and other variables are consistend with graphics
        af.step();
    }//step

    public void updatepos() {
        //move the 3D object thru
        t.rotY(th);
        // setTranslation keeps the rotation set by rotY. The height lifts the body by 1.5 plus
        // half its radius.
        t.setTranslation(new Vector3f(x,1.5f + radius/2,z));
        tg.setTransform(t);
    }

    public void destroy() {
        // The frame uses DO_NOTHING_ON_CLOSE, so it is disposed only here before the node is
        // detached from the scene.
        af.dispose();

        //kill it 3D stuff
        detach();

        //ends the agent's thread, if it has one
        stop();
        try {
            this.finalize();
        } catch (Throwable th) {
            System.out.println(th.getMessage());
        }

        //then the agent will kill itself, although
        //it will not care about anybody else
    }

    public Object cloneAgent() {
        try {
            // Returns null if cloning throws.
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            System.out.println(ex.getMessage());
            return null;
        }
    }
}//Agent
