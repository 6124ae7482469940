/*
 * Opens a Swing window holding a Java 3D canvas, and builds two branch graphs that share one
 * locale. The scene branch holds a sky background, lights and a textured floor; later callers add
 * more children through addAgent. The view branch holds the static viewTrans, which the mouse and
 * keyboard behaviors move. The static bounds sphere sets the region where those behaviors, lights
 * and background act. jbInit must build the scene before it adds behaviors to it and makes both
 * branches live; closing the window ends the process.
 */
package bellania;

import com.sun.j3d.utils.behaviors.keyboard.KeyNavigatorBehavior;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;

import java.awt.BorderLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.Group;
import javax.media.j3d.HiResCoord;
import javax.media.j3d.Locale;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.TexCoordGeneration;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

import bellania.tools.TexturedAppearance;

public class BellaNia extends JFrame {

	/**
	 * Dimensions of the window and of the floor
	 */
	public static final int winX = 800;
	public static final int winY = 210;
	public static int length = 100;
	public static int width = 9; // odd

	Controls controls;
	JPanel contentPane;
	VirtualUniverse virtualU;
	/**
	 * This stays null until jbInit runs, so addAgent only works after a BellaNia is built.
	 */
	public static BranchGroup scene;
	public static TransformGroup viewTrans = new TransformGroup();
	/**
	 * The radius is computed once at class load from length, giving 100 * 1.5 = 150. Changing
	 * length afterwards does not resize this sphere.
	 */
	public static BoundingSphere bounds =
		new BoundingSphere(
			new Point3d(0.0, 0.0, 0.0),
			BellaNia.length * 1.5);
	Canvas3D canvas3D;

	/**
	 * Constructor
	 * @throws HeadlessException
	 */
	public BellaNia() throws HeadlessException {
		// An exception from jbInit is only printed, so a window built partway through can still be
		// returned.
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launching of the whole thing.
	 * @param args
	 * @throws HeadlessException
	 */
	public static void main(String[] args) throws HeadlessException {
		new BellaNia();
	}

	/**
	 * Initialization of BellaNia's graphical components and of
	 * the 3D, rendered city.
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		this.setBounds(0, 0, winX, winY);
		this.setTitle("BellaNia");
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(new BorderLayout());

		// to have better rendering
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gs = ge.getScreenDevices();
		GraphicsConfigTemplate3D gct = new GraphicsConfigTemplate3D();
		// Takes the first screen device and the best configuration it offers for a default 3D
		// template.
		canvas3D = new Canvas3D(gs[0].getBestConfiguration(gct));

		// This is set before createSceneGraph, which creates the TexturedAppearance objects.
		TexturedAppearance.setImageObserver(this);

		scene = createSceneGraph();

		// create universe with the view branch
		virtualU = new VirtualUniverse();
		HiResCoord hrc = new HiResCoord();
		Locale locale = new Locale(virtualU, hrc);
		BranchGroup viewBranch = new BranchGroup();

		View view = new View();
		ViewPlatform viewP = new ViewPlatform();
		PhysicalBody physicalB = new PhysicalBody();
		PhysicalEnvironment physicalE = new PhysicalEnvironment();
		view.attachViewPlatform(viewP);
		view.setPhysicalBody(physicalB);
		view.setPhysicalEnvironment(physicalE);
		view.addCanvas3D(canvas3D);
		// With length 100, anything closer to the eye than 0.01 or farther than 200 is clipped.
		view.setFrontClipDistance(0.01);
		view.setBackClipDistance(length * 2);

		// These capabilities must be set before addBranchGraph makes viewTrans live, or the
		// behaviors could not read and write its transform.
		viewTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		viewTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		viewTrans.setCapability(Node.ENABLE_COLLISION_REPORTING);

		viewTrans.addChild(viewP);

		// adding mouse's behaviours
		MouseRotate behavior1 = new MouseRotate(viewTrans);
		// The behaviors sit in the scene branch but drive viewTrans in the view branch; bounds
		// sets their scheduling region.
		scene.addChild(behavior1);
		behavior1.setSchedulingBounds(bounds);
		MouseZoom behavior2 = new MouseZoom(viewTrans);
		scene.addChild(behavior2);
		behavior2.setSchedulingBounds(bounds);
		MouseTranslate behavior3 = new MouseTranslate(viewTrans);
		scene.addChild(behavior3);
		behavior3.setSchedulingBounds(bounds);
		KeyNavigatorBehavior keyNavBeh = new KeyNavigatorBehavior(viewTrans);
		keyNavBeh.setSchedulingBounds(bounds);
		scene.addChild(keyNavBeh);

		// starting position of the viewer
		Transform3D viewT = new Transform3D();
		// A turn of -2π/3 about (1,1,1) maps local x to world z, local y to world x and local z to
		// world y. The eye's -z view direction becomes -y, so it looks straight down, and the wide
		// window's horizontal axis runs along the floor's long z axis.
		viewT.set(new AxisAngle4d(1.0, 1.0, 1.0, -2 * Math.PI / 3));
		// The eye sits 150 units above the floor's centre, which is on the edge of the bounds
		// sphere.
		viewT.setTranslation(new Vector3f(0.0f, 150.0f, 0.0f));
		viewTrans.setTransform(viewT);

		viewBranch.addChild(viewTrans);

		locale.addBranchGraph(viewBranch);
		locale.addBranchGraph(scene);

		canvas3D.setDoubleBufferEnable(true);
		contentPane.add(canvas3D, BorderLayout.CENTER);

		controls = new Controls();

		this.show();

	}

	public BranchGroup createSceneGraph() {
		// Create the root of the branch graph
		BranchGroup objRoot = new BranchGroup();

		// Add the background
		Background bg = new Background();
		bg.setApplicationBounds(bounds);
		TexturedAppearance bgApp = new TexturedAppearance("bellania/img/eveningsky.jpg");
		Color3f bgColor = new Color3f(0.9f, 0.9f, 1.0f);
		Material bgmat =
			new Material(bgColor, bgColor, bgColor, bgColor, 100.0f);
		bgmat.setLightingEnable(true);
		bgApp.setMaterial(bgmat);

		// sphere seen from the inside, so its normals point inward
		BranchGroup backGeoBranch = new BranchGroup();
		// Background geometry is drawn as if at infinity, so a radius of 1 is enough; 45 sets the
		// tessellation.
		Sphere sphereObj = new Sphere(1.0f, Primitive.GENERATE_TEXTURE_COORDS | Primitive.GENERATE_NORMALS | Primitive.GENERATE_NORMALS_INWARD, 45, bgApp);
		backGeoBranch.addChild(sphereObj);
		bg.setGeometry(backGeoBranch);

		objRoot.addChild(bg);

		// add light sources
		Color3f lColor1 = new Color3f(0.8f, 0.9f, 1.0f);
		Color3f lColor2 = new Color3f(0.6f, 0.7f, 0.9f);
		Vector3f lDir1 = new Vector3f(1.0f, -1.0f, 1.0f);
		Vector3f lDir2 = new Vector3f(-1.0f, -1.0f, -1.0f);

		DirectionalLight lgt1 = new DirectionalLight(lColor1, lDir1);
		DirectionalLight lgt2 = new DirectionalLight(lColor2, lDir2);
		AmbientLight alight = new AmbientLight(lColor1);

		lgt1.setInfluencingBounds(bounds);
		lgt2.setInfluencingBounds(bounds);
		alight.setInfluencingBounds(bounds);

		objRoot.addChild(lgt1);
		objRoot.addChild(lgt2);
		objRoot.addChild(alight);

		// create the floor of the universe
		TexturedAppearance floorApp = new TexturedAppearance("bellania/img/softbluemarble.jpg");

		// Generate the texture coordinates of the floor
		TexCoordGeneration floorTCG = new TexCoordGeneration();
		// Under the default object-linear mode, s = 0.1x + 0.1y and t = 0.1y + 0.1z. At the
		// top-face point x=4, y=1, z=50 this gives s = 0.5 and t = 5.1, so the texture repeats
		// about every 10 units.
		floorTCG.setPlaneS(new Vector4f(0.1f,0.1f, 0f, 0f));
		floorTCG.setPlaneT(new Vector4f(0.0f, 0.1f, 0.1f, 0f));

		floorApp.setTexCoordGeneration(floorTCG);

		// The int division 9 / 2 gives 4, so the box spans x -4..4, y -1..1 and z -50..50, with
		// its top face at y = 1.
		Box floorBox =
			new Box(
				width / 2,
				1.0f,
				length / 2,
				Box.GENERATE_TEXTURE_COORDS,
				floorApp);

		objRoot.addChild(floorBox);

		// Allow the scene graph to be changed while it is live
		objRoot.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		objRoot.setCapability(BranchGroup.ALLOW_DETACH);
		objRoot.setCapability(Group.ALLOW_CHILDREN_READ);
		objRoot.setCapability(Group.ALLOW_CHILDREN_WRITE);
		objRoot.setCapability(Node.ENABLE_COLLISION_REPORTING);

		return objRoot;
	}

	/***************************************************************************
	/----------------------------------PUBLIC---------------------------------/
	***************************************************************************/
	public static void addAgent(Agent agent) {
		// Java 3D accepts only BranchGroup children on a live group. The scene is live by this
		// point, so agent must meet that rule.
		scene.addChild(agent);
	}
	/***************************************************************************
	/-------------------------------QUIT WINDOW-------------------------------/
	***************************************************************************/
	protected void processWindowEvent(WindowEvent e) {
		// The superclass call runs first, so registered window listeners still get the event
		// before the exit.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			fileExit_actionPerformed(null);
	}
	/**
	 * The event argument is never read, so the closing handler passes null.
	 */
	public void fileExit_actionPerformed(ActionEvent e) {
		System.out.println("Bye!");
		System.exit(0);
	}
}
